/*
 * Runs CheckDatesWaitAPI.check in the background and passes the Integer it returns to a
 * TaskOverCallback. Unlike most sibling tasks, it forwards no error info, and the callback gets a
 * one-element Integer array.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.CheckDatesWaitAPI;

import java.io.Serializable;

public class CheckDatesWaitTask extends AsyncTask<Void, Void, Integer> implements Serializable {
    Context context;
    TaskOverCallback callback;
    CheckDatesWaitAPI api;

    public CheckDatesWaitTask(Context context, TaskOverCallback callback) {
        this.context = context;
        this.callback = callback;
        api = new CheckDatesWaitAPI(context);
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // The Integer from check becomes onPostExecute's argument unchanged.
        return api.check();
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (callback != null) {
            // Index 0 holds the check result; no error information travels with it, so callers
            // must interpret the number themselves.
            callback.onTaskOver(new Integer[]{result});
        }
    }

    @SuppressLint("NewApi")
    public void start() {
        if (AppTools.isSupportThreadPool())
            executeOnExecutor(ExecutorHelper.getExecutorService());
        else
            execute();
    }

}
