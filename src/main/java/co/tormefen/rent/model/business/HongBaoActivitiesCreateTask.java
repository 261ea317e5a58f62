/*
 * Runs HongBaoActivitiesCreateAPI.create in the background and reports only the API object's error
 * info to the callback on the main thread.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.HongBaoActivitiesCreateAPI;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.HongBaoActivitiesCreateParams;

public class HongBaoActivitiesCreateTask extends AsyncTask<HongBaoActivitiesCreateParams, Void, Void> {
    Context mContext;
    TaskOverCallback mCallback;
    HongBaoActivitiesCreateAPI api;

    public HongBaoActivitiesCreateTask(Context context, TaskOverCallback callback){
        mContext = context;
        mCallback = callback;
        api = new HongBaoActivitiesCreateAPI(mContext);
    }

    @Override
    protected Void doInBackground(HongBaoActivitiesCreateParams... params) {
        // Any return value of create is dropped, so the caller learns the outcome only from
        // errorInfo.
        api.create(params[0]);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (mCallback != null) {
            // Error codes are not passed to ErrorTreat here; the callback alone decides how to
            // react to this one-element array.
            mCallback.onTaskOver(new BaseAPI.ErrorInfo[]{api.errorInfo});
        }
    }

    @SuppressLint("NewApi")
    public void start(HongBaoActivitiesCreateParams... params) {
        // When the check is true, the shared executor from ExecutorHelper runs the task, and
        // otherwise AsyncTask's default is used; an instance can be started only once.
        if(AppTools.isSupportThreadPool())
            executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        else
            execute(params);
    }
}
