/*
 * Sends one sign request on a background thread and reports only its error outcome. Once the
 * request returns, onPostExecute, on the UI thread, reads the DateSignAPI's errorInfo. It lets
 * ErrorTreat handle codes it claims, then passes the error to the callback either way.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.controller.utils.ErrorTreat;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.DateSignAPI;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.PostDateOrGiftSignUpOrCancelParams;

/**
 * 老司机活动 签到任务
 */
@Deprecated
public class DateSignTask extends AsyncTask<PostDateOrGiftSignUpOrCancelParams, Void, Void> {
    Context context;
    TaskOverCallback callback;
    DateSignAPI api;

    public DateSignTask(Context context, TaskOverCallback callback) {
        this.context = context;
        this.callback = callback;
        api = new DateSignAPI(context);
    }

    @Override
    protected Void doInBackground(PostDateOrGiftSignUpOrCancelParams... params) {
        // The request yields no value. Its outcome is read from api.errorInfo in onPostExecute,
        // which is why the API object is kept as a field.
        api.sign(params[0]);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        BaseAPI.ErrorInfo error = api.errorInfo;
        // A null error or a code of 0 skips handling. A nonzero code is handled only when isTreat
        // returns true for it; any other code reaches the callback unhandled.
        if (error != null && error.errorCode != 0) {
            if (ErrorTreat.getInstance().isTreat(error.errorCode)) {
                ErrorTreat.getInstance().treat(error, context);
            }
        }
        // The callback gets a one-element array holding the error, which may be null. It runs even
        // after ErrorTreat has handled the error.
        callback.onTaskOver(new BaseAPI.ErrorInfo[]{error});
    }

    @SuppressLint("NewApi")
    public void start(PostDateOrGiftSignUpOrCancelParams... postSavePayParams) {
        // This uses the shared executor when the check passes and otherwise falls back to execute;
        // only the first params object is read.
        if (AppTools.isSupportThreadPool()) {
            executeOnExecutor(ExecutorHelper.getExecutorService(), postSavePayParams);
        } else {
            execute(postSavePayParams);
        }
    }

}
