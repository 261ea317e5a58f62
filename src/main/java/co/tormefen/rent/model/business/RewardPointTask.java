/*
 * Asks RewardPointAPI to award points on a worker thread. On the main thread it reports only the
 * API's errorInfo to the callback as a one-element array, since the call yields no result value.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.RewardPointAPI;
import co.tormefen.rent.model.http.api.sup.BaseAPI;

public class RewardPointTask extends AsyncTask<Void, Void, Void> {

    Context mContext;
    TaskOverCallback mCallback;

    RewardPointAPI api;

    public RewardPointTask(Context context, TaskOverCallback callback) {
        this.mContext = context;
        this.mCallback = callback;
        // Created up front so the instance that performs reward() is the same one whose errorInfo
        // onPostExecute reads.
        api = new RewardPointAPI(mContext);
    }

    @Override
    protected Void doInBackground(Void... params) {
        api.reward();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {

        // No ErrorTreat handling happens here; interpreting the errorInfo, including a null one,
        // is up to the callback.
        BaseAPI.ErrorInfo errorInfo = api.errorInfo;

        if (mCallback != null) {
            mCallback.onTaskOver(new BaseAPI.ErrorInfo[]{errorInfo});
        }

    }

    @SuppressLint("NewApi")
    public void start() {
        if (AppTools.isSupportThreadPool()) {
            this.executeOnExecutor(ExecutorHelper.getExecutorService());
        } else {
            this.execute();
        }
    }
}
