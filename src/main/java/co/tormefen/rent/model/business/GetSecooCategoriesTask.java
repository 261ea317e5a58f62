/*
 * Loads the category list in the background with no input parameters. It reports the api's error
 * info and the list to the callback on the UI thread and leaves error codes for the callback to
 * handle.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.GetSecooCategoriesAPI;
import co.tormefen.rent.pojo.SecooCategoriesModel;

import java.util.List;

public class GetSecooCategoriesTask extends AsyncTask<Void, Void, List<SecooCategoriesModel>>{

    Context mContext;
    TaskOverCallback mCallback;

    GetSecooCategoriesAPI api;

    public GetSecooCategoriesTask(Context context, TaskOverCallback callback){
        mContext = context;
        mCallback = callback;

        api = new GetSecooCategoriesAPI(mContext);
    }

    @Override
    protected List<SecooCategoriesModel> doInBackground(Void... params) {
        return api.get();
    }

    @Override
    protected void onPostExecute(List<SecooCategoriesModel> secooCategoriesModels) {
        // Index 0 of the array holds the error info and index 1 the categories, and nothing
        // happens when the callback is null.
        if(mCallback != null)
            mCallback.onTaskOver(new Object[]{api.errorInfo,secooCategoriesModels});
    }

    @SuppressLint("NewApi")
    public void start(){
        // An instance can run only once, so a second start throws IllegalStateException.
        if(AppTools.isSupportThreadPool()){
            executeOnExecutor(ExecutorHelper.getExecutorService());
        }else{
            execute();
        }
    }
}
