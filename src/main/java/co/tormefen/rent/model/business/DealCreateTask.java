/*
 * Creates a deal from one DealCreateMethodParams on a background thread and returns the created
 * DealModel with any error. The constructor builds a DealCreateAPI and stores an ErrorTreat
 * callback. After the request, onPostExecute, on the UI thread, reads the API's errorInfo, hands
 * accepted nonzero codes to ErrorTreat with that callback, and then reports both error and result.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.controller.utils.ErrorTreat;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.DealCreateAPI;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.DealModel;
import co.tormefen.rent.pojo.dto.DealCreateMethodParams;

import java.io.Serializable;

public class DealCreateTask extends AsyncTask<DealCreateMethodParams, Void, DealModel> implements Serializable {
    Context context;
    TaskOverCallback callback;
    DealCreateAPI api;
    /**
     * This is passed to ErrorTreat.treat so the caller can react to handled errors. It is only
     * used when a nonzero, accepted error code occurs.
     */
    ErrorTreat.ErrorTreatCallback errorTreatCallback;

    public DealCreateTask(Context context, TaskOverCallback callback, ErrorTreat.ErrorTreatCallback etc) {
        this.context = context;
        this.callback = callback;
        api = new DealCreateAPI(context);
        this.errorTreatCallback = etc;
    }

    @Override
    protected DealModel doInBackground(DealCreateMethodParams... params) {
        // Only params[0] is used. The returned model and api.errorInfo are read separately on the
        // UI thread.
        return api.create(params[0]);
    }

    @Override
    protected void onPostExecute(DealModel result) {
        BaseAPI.ErrorInfo error = api.errorInfo;
        if (error != null && error.errorCode != 0) {
            if (ErrorTreat.getInstance().isTreat(error.errorCode)) {
                // Unlike the plain treat(error, context) overload, this call also passes
                // errorTreatCallback along. A code for which isTreat returns false skips this
                // step.
                ErrorTreat.getInstance().treat(error, context, errorTreatCallback);
            }
        }
        // Index 0 holds the error and index 1 the created DealModel. Either entry may be null, and
        // the callback runs whether or not ErrorTreat handled the error.
        callback.onTaskOver(new Serializable[]{error, result});
    }

    @SuppressLint("NewApi")
    public void start(DealCreateMethodParams... postSavePayParams) {
        // The task runs on ExecutorHelper's shared executor when this check passes and on execute
        // otherwise.
        if (AppTools.isSupportThreadPool()) {
            executeOnExecutor(ExecutorHelper.getExecutorService(), postSavePayParams);
        } else {
            execute(postSavePayParams);
        }
    }

}
