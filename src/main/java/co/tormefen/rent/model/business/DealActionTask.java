/*
 * Performs one deal action on a background thread and reports only the resulting error. The
 * DealActionAPI created in the constructor carries the request in doInBackground. In
 * onPostExecute, on the UI thread, its errorInfo is read back, passed to ErrorTreat when the code
 * is nonzero and accepted, and then delivered to the callback.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.controller.utils.ErrorTreat;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.DealActionAPI;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.DealActionMethodParams;

import java.io.Serializable;

public class DealActionTask extends AsyncTask<DealActionMethodParams, Void, Void> implements Serializable {
    Context context;
    TaskOverCallback callback;
    DealActionAPI api;

    public DealActionTask(Context context, TaskOverCallback callback) {
        this.context = context;
        this.callback = callback;
        api = new DealActionAPI(context);
    }

    @Override
    protected Void doInBackground(DealActionMethodParams... params) {
        // Only the first params object is sent, and the action returns no data, so start needs at
        // least one argument. The result is known only through api.errorInfo.
        api.action(params[0]);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        BaseAPI.ErrorInfo error = api.errorInfo;
        // Handling is skipped for a null error or code 0. A nonzero code is handled only if
        // isTreat returns true, and the callback still follows in every case.
        if (error != null && error.errorCode != 0) {
            if (ErrorTreat.getInstance().isTreat(error.errorCode)) {
                ErrorTreat.getInstance().treat(error, context);
            }
        }
        // The callback receives a one-element array whose only entry is the error, which may be
        // null.
        callback.onTaskOver(new BaseAPI.ErrorInfo[]{error});
    }

    @SuppressLint("NewApi")
    public void start(DealActionMethodParams... postSavePayParams) {
        // The task uses the shared executor when thread-pool support is reported and plain execute
        // otherwise.
        if (AppTools.isSupportThreadPool()) {
            executeOnExecutor(ExecutorHelper.getExecutorService(), postSavePayParams);
        } else {
            execute(postSavePayParams);
        }
    }

}
