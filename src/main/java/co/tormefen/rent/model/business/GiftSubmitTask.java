/*
 * Submits a gift through GiftSubmitAPI on a background thread; on the main thread it lets
 * ErrorTreat handle a recognised error code and then reports the error info to the callback.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.controller.utils.ErrorTreat;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.GiftSubmitAPI;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.GiftSubmitMethodParams;

import java.io.Serializable;

public class GiftSubmitTask extends AsyncTask<GiftSubmitMethodParams, Void, Void> implements Serializable  {
    Context mContext;
    TaskOverCallback mCallback;
    GiftSubmitAPI api;

    public GiftSubmitTask(Context context, TaskOverCallback callback) {
        mContext = context;
        mCallback = callback;
        api = new GiftSubmitAPI(mContext);
    }

    @Override
    protected Void doInBackground(GiftSubmitMethodParams... params) {
        // Any return value is ignored; the outcome is carried only by api.errorInfo.
        api.submitGift(params[0]);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        BaseAPI.ErrorInfo errorInfo = api.errorInfo;
        // For example, errorCode 0 skips ErrorTreat, and a non-zero code reaches treat(errorInfo,
        // mContext) only if isTreat returns true for it, so unrecognised codes are left to the
        // callback.
        if(errorInfo != null){// 错误提示处理
            if(errorInfo.errorCode != 0){
                if(ErrorTreat.getInstance().isTreat(errorInfo.errorCode))
                    ErrorTreat.getInstance().treat(errorInfo, mContext);
            }
        }
        if (mCallback != null) {
            // The same error info goes to the callback whether or not ErrorTreat acted on it, so
            // the caller may receive an error that was already handled.
            mCallback.onTaskOver(new BaseAPI.ErrorInfo[]{errorInfo});
        }
    }

    @SuppressLint("NewApi")
    public void start(GiftSubmitMethodParams... params) {
        if(AppTools.isSupportThreadPool())
            executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        else
            execute(params);
    }
}
