/*
 * Fetches a list of hot product models on a background thread and delivers it, paired with the API
 * object's error info, to a callback on the main thread; start chooses the executor and must be
 * called once per instance.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.GetSecooHotProductsAPI;
import co.tormefen.rent.pojo.SecooProductModel;
import co.tormefen.rent.pojo.dto.GetSecooHotProductsParams;

import java.util.List;

public class GetSecooHotProductsTask extends AsyncTask<GetSecooHotProductsParams, Void, List<SecooProductModel>> {

    Context mContext;
    TaskOverCallback mCallback;
    GetSecooHotProductsAPI api;

    public GetSecooHotProductsTask(Context context, TaskOverCallback callback){
        mContext = context;
        mCallback = callback;
        api = new GetSecooHotProductsAPI(mContext);
    }

    @Override
    protected List<SecooProductModel> doInBackground(GetSecooHotProductsParams... params) {
        // Only params[0] is sent to the API, so at least one parameter object is required.
        return api.get(params[0]);
    }

    @Override
    protected void onPostExecute(List<SecooProductModel> secooProductModels) {
        if (mCallback != null) {
            // Index 0 holds the errorInfo that this same API instance kept from doInBackground,
            // and index 1 holds the list as it was returned.
            mCallback.onTaskOver(new Object[]{api.errorInfo, secooProductModels});
        }
    }

    @SuppressLint("NewApi")
    public void start(GetSecooHotProductsParams params) {
        if(AppTools.isSupportThreadPool())
            executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        else
            execute(params);
    }
}
