/*
 * Joins an activity by sending one DatesSignMethodParams request on a background thread, then
 * reports the error outcome on the UI thread. The DatesSignAPI built in the constructor is reused
 * in onPostExecute to read errorInfo. A nonzero code accepted by ErrorTreat is handled there
 * before the callback, if any, receives the error.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.controller.utils.ErrorTreat;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.DatesSignAPI;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.DatesSignMethodParams;

import java.io.Serializable;

/**
 * 老司机活动 参加 活动任务
 */
public class DatesSignTask extends AsyncTask<DatesSignMethodParams, Void, Void> implements Serializable {
    Context context;
    TaskOverCallback callback;
    DatesSignAPI api;

    public DatesSignTask(Context context, TaskOverCallback callback) {
        this.context = context;
        this.callback = callback;
        api = new DatesSignAPI(context);
    }

    @Override
    protected Void doInBackground(DatesSignMethodParams... params) {
        // Only params[0] is sent and nothing is returned; success or failure is read from
        // api.errorInfo once the request has returned.
        api.sign(params[0]);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        BaseAPI.ErrorInfo error = api.errorInfo;
        // Handling is skipped for a null error or code 0. For example, a code of 0 goes straight
        // to the callback, while a nonzero code goes to ErrorTreat only when isTreat accepts it.
        if (error != null && error.errorCode != 0) {
            if (ErrorTreat.getInstance().isTreat(error.errorCode)) {
                ErrorTreat.getInstance().treat(error, context);
            }
        }
        // A null callback is allowed, in which case the task's only visible effect is any
        // ErrorTreat handling done above.
        if (callback != null)
            callback.onTaskOver(new BaseAPI.ErrorInfo[]{error});
    }

    @SuppressLint("NewApi")
    public void start(DatesSignMethodParams... postSavePayParams) {
        // The task runs on ExecutorHelper's shared executor when this check passes and on
        // AsyncTask's default executor otherwise.
        if (AppTools.isSupportThreadPool()) {
            executeOnExecutor(ExecutorHelper.getExecutorService(), postSavePayParams);
        } else {
            execute(postSavePayParams);
        }
    }

}
