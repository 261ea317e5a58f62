/*
 * Loads a RelDetailResultModel through RelDetailAPI off the main thread. It returns the model to
 * the callback as the second element of a Serializable array whose first element is the API's
 * errorInfo.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.RelDetailAPI;
import co.tormefen.rent.pojo.RelDetailResultModel;
import co.tormefen.rent.pojo.dto.RelDetailMethodParams;

import java.io.Serializable;

public class RelDetailTask extends AsyncTask<RelDetailMethodParams, Void, RelDetailResultModel> implements Serializable {

    Context context;
    TaskOverCallback callback;

    RelDetailAPI api;

    /**
     * The API instance lives as long as the task, so its errorInfo carries over from
     * doInBackground to onPostExecute.
     */
    public RelDetailTask(Context context, TaskOverCallback callback) {
        this.context = context;
        this.callback = callback;
        api = new RelDetailAPI(context);
    }

    @Override
    protected RelDetailResultModel doInBackground(RelDetailMethodParams... params) {
        // Only params[0] is read; an empty call has no first element and fails.
        return api.get(params[0]);
    }

    @Override
    protected void onPostExecute(RelDetailResultModel result) {
        // The callback is invoked unconditionally, so the constructor must receive one. No
        // ErrorTreat step runs, so reacting to the errorInfo is left to the callback.
        callback.onTaskOver(new Serializable[]{api.errorInfo, result});
    }

    @SuppressLint("NewApi")
    public void start(RelDetailMethodParams... params) {
        if (AppTools.isSupportThreadPool()) {
            this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        } else {
            this.execute(params);
        }
    }
}
