/*
 * Fetches a user detail model in the background and delivers it, together with the API object's
 * error info, to the callback on the main thread.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.UserDetailAPI;
import co.tormefen.rent.pojo.UserDetailModel;
import co.tormefen.rent.pojo.dto.UserDetailMethodParams;

import java.io.Serializable;

public class GetUserDetailTask extends AsyncTask<UserDetailMethodParams, Void, UserDetailModel> implements Serializable {
    Context context;
    TaskOverCallback callback;
    UserDetailAPI api;

    public GetUserDetailTask(Context context, TaskOverCallback callback){
        this.context = context;
        this.callback = callback;
        this.api = new UserDetailAPI(context);
    }

    /**
     * Runs on a worker thread, and only params[0] is sent to the API.
     */
    @Override
    protected UserDetailModel doInBackground(UserDetailMethodParams... params) {
        return api.get(params[0]);
    }

    @Override
    protected void onPostExecute(UserDetailModel result) {
        // With no callback the result is dropped; otherwise index 0 is the error info and index 1
        // is the model, and both must be Serializable for this array to compile.
        if(callback != null)
            callback.onTaskOver(new Serializable[]{api.errorInfo, result});
    }

    @SuppressLint("NewApi")
    public void start(UserDetailMethodParams... params){
        if(AppTools.isSupportThreadPool())
            executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        else
            execute(params);
    }
}
