/*
 * Performs an asset purchase off the main thread, then logs and handles any error before notifying
 * the caller. doInBackground sends the first parameter to AssetPurchaseAPI.buy. onPostExecute
 * reads the API's error info, prints its code when present and lets ErrorTreat act on codes it
 * recognizes. Finally it passes the info to the callback in a one-element array.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.common.tools.LogUtils;
import co.tormefen.rent.controller.utils.ErrorTreat;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.AssetPurchaseAPI;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.AssetPurchaseMethodParams;

import java.io.Serializable;

public class AssetPurchaseTask extends AsyncTask<AssetPurchaseMethodParams, Void, Void> implements Serializable {
    Context mContext;
    TaskOverCallback mCallback;
    AssetPurchaseAPI api;

    public AssetPurchaseTask(Context context, TaskOverCallback callback) {
        this.mContext = context;
        this.mCallback = callback;
        api = new AssetPurchaseAPI(mContext);
    }

    @Override
    protected Void doInBackground(AssetPurchaseMethodParams... params) {
        api.buy(params[0]);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        BaseAPI.ErrorInfo info = api.errorInfo;
        // Logs whenever info exists, including code 0, before any handling decision is made.
        if (info != null)
            LogUtils.SystemOut("error === " + info.errorCode);
        // For example, info with errorCode 0 is logged but not treated, while a nonzero code
        // reaches ErrorTreat only if isTreat accepts it.
        if (info != null && info.errorCode != 0 && ErrorTreat.getInstance().isTreat(info.errorCode)) {
            ErrorTreat.getInstance().treat(info, mContext);
        }
        if(mCallback != null) {
            // The callback receives the same info that was logged and possibly treated, so it
            // always runs after ErrorTreat.
            mCallback.onTaskOver(new BaseAPI.ErrorInfo[]{info});
        }
    }

    @SuppressLint("NewApi")
    public void start(AssetPurchaseMethodParams... params) {
        if (AppTools.isSupportThreadPool())
            executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        else
            execute(params);
    }
}
