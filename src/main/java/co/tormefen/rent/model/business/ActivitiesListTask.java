/*
 * Fetches a list of user rent activities off the main thread and hands it back through a
 * TaskOverCallback. The constructor builds a ActivitiesListAPI that belongs to this task alone.
 * start launches the task, doInBackground calls the API with the first parameter, and
 * onPostExecute passes the API's error info together with the list to the callback. Like any
 * AsyncTask, an instance can be started only once.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.ActivitiesListAPI;
import co.tormefen.rent.pojo.UserRentActivityModel;
import co.tormefen.rent.pojo.dto.ActivitiesIndexParams;

import java.util.List;

public class ActivitiesListTask extends AsyncTask<ActivitiesIndexParams, Void, List<UserRentActivityModel>> {
    Context mContext;
    ActivitiesListAPI api;
    TaskOverCallback mCallback;

    public ActivitiesListTask(Context context, TaskOverCallback callback) {
        this.mContext = context;
        this.mCallback = callback;
        api = new ActivitiesListAPI(mContext);
    }

    @Override
    protected List<UserRentActivityModel> doInBackground(ActivitiesIndexParams... params) {
        // Only params[0] is read, so start must receive at least one argument; any extra ones are
        // ignored.
        List<UserRentActivityModel> userRentActivityModels = api.get(params[0]);
        return userRentActivityModels;
    }

    @Override
    protected void onPostExecute(List<UserRentActivityModel> userDateActivityModels) {
        // Runs on the main thread; the payload holds errorInfo at index 0 and the list at index 1,
        // and callers cast each element.
        if(mCallback != null)
            mCallback.onTaskOver(new Object[]{api.errorInfo, userDateActivityModels});
    }

    @SuppressLint("NewApi")
    public void start(ActivitiesIndexParams... params) {
        // Uses ExecutorHelper's shared service when AppTools.isSupportThreadPool() is true, else
        // the default execute; the lint suppression covers executeOnExecutor, which needs API
        // level 11.
        if (AppTools.isSupportThreadPool())
            executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        else
            execute(params);
    }
}
