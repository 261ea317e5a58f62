/*
 * Sends a ban-or-cancel request built from BlackBanMethodParams to BlackListBanAPI off the main
 * thread, then handles recognized errors and notifies the caller. The API object is created per
 * task in the constructor. onPostExecute first gives qualifying errors to ErrorTreat with the
 * stored context. After that it hands the error info to the callback in a one-element array.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.controller.utils.ErrorTreat;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.BlackListBanAPI;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.BlackBanMethodParams;

import java.io.Serializable;

public class BlackListBanTask extends AsyncTask<BlackBanMethodParams, Void,Void> implements Serializable {

    Context mContext;
    TaskOverCallback mCallback;
    BlackListBanAPI api;

    public BlackListBanTask(Context mContext, TaskOverCallback callback) {
        this.mContext = mContext;
        this.mCallback = callback;
        api = new BlackListBanAPI(mContext);
    }

    @Override
    protected Void doInBackground(BlackBanMethodParams... params) {
        // Whether this bans or cancels depends on the params object and the API, not on anything
        // in this task.
        api.banOrCancelBan(params[0]);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        BaseAPI.ErrorInfo info = api.errorInfo;
        // ErrorTreat runs first, and only for a non-null info whose nonzero code it recognizes;
        // the callback below runs regardless.
        if (info != null && info.errorCode != 0 && ErrorTreat.getInstance().isTreat(info.errorCode)) {
            ErrorTreat.getInstance().treat(info, mContext);
        }
        if(mCallback != null)
            mCallback.onTaskOver(new BaseAPI.ErrorInfo[] { info });
    }

    @SuppressLint("NewApi")
    public void start(BlackBanMethodParams... params) {
        if (AppTools.isSupportThreadPool())
            executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        else
            execute(params);
    }
}
