/*
 * Sends an interests change request to a caller-supplied uri and reports the result as error info
 * only. The uri given to the constructor is handed straight to ChangeInterestedAPI. doInBackground
 * calls create with the first parameter. onPostExecute forwards the API's error info to the
 * callback in a one-element array, if a callback was given.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.ChangeInterestedAPI;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.InterestsActionParams;

public class ChangeInterestedTask extends AsyncTask<InterestsActionParams, Void, Void> {
    Context mContext;
    ChangeInterestedAPI api;
    TaskOverCallback mCallback;

    public ChangeInterestedTask(Context context, String uri, TaskOverCallback callback) {
        this.mContext = context;
        this.mCallback = callback;
        // The task keeps no copy of the uri; only the API object receives it.
        api = new ChangeInterestedAPI(context, uri);
    }

    @Override
    protected Void doInBackground(InterestsActionParams... params) {
        // Returns null because the outcome is reported solely through api.errorInfo.
        api.create(params[0]);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if(mCallback != null) {
            mCallback.onTaskOver(new BaseAPI.ErrorInfo[]{api.errorInfo});
        }
    }

    @SuppressLint("NewApi")
    public void start(InterestsActionParams... params) {
        if (AppTools.isSupportThreadPool())
            executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        else
            execute(params);
    }
}
