/*
 * Submits a transfer-gift application in the background and reports only its outcome.
 * doInBackground passes the first parameter to ApplyTransferGiftsAPI.apply and returns nothing.
 * onPostExecute wraps the API's error info in a one-element array for the callback, so callers
 * judge success or failure from that info alone.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.ApplyTransferGiftsAPI;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.ApplyTransferGiftsParams;

public class ApplyTransferGiftsTask extends AsyncTask<ApplyTransferGiftsParams, Void, Void> {
    Context mContext;
    ApplyTransferGiftsAPI api;
    TaskOverCallback mCallback;

    public ApplyTransferGiftsTask(Context context, TaskOverCallback callback) {
        this.mContext = context;
        this.mCallback = callback;
        api = new ApplyTransferGiftsAPI(mContext);
    }

    @Override
    protected Void doInBackground(ApplyTransferGiftsParams... params) {
        // No result object is produced; whatever the caller needs is read from api.errorInfo once
        // this call has returned.
        api.apply(params[0]);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if(mCallback != null) {
            // No ErrorTreat step here, unlike some sibling tasks: all reaction to errors is left
            // to the callback.
            mCallback.onTaskOver(new BaseAPI.ErrorInfo[]{api.errorInfo});
        }
    }

    @SuppressLint("NewApi")
    public void start(ApplyTransferGiftsParams... params) {
        if (AppTools.isSupportThreadPool())
            executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        else
            execute(params);
    }
}
