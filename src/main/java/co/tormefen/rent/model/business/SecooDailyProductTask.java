/*
 * Fetches the daily product detail without parameters on a worker thread. It passes the callback a
 * Serializable array of the API's errorInfo followed by the product model, which is null whenever
 * get returns null.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.SecooDailyProductAPI;
import co.tormefen.rent.pojo.SecooProductDetailModel;

import java.io.Serializable;

public class SecooDailyProductTask extends AsyncTask<Void, Void, SecooProductDetailModel> {

    Context mContext;
    TaskOverCallback mCallback;

    SecooDailyProductAPI api;

    /**
     * No request parameters are needed, so the task holds only the context, the callback and the
     * API object.
     */
    public SecooDailyProductTask(Context context, TaskOverCallback callback) {
        this.mContext = context;
        this.mCallback = callback;
        api = new SecooDailyProductAPI(mContext);
    }

    @Override
    protected SecooProductDetailModel doInBackground(Void... params) {

        // The model is passed through unchanged; the error state is read separately from
        // api.errorInfo in onPostExecute.
        return api.get();
    }

    @Override
    protected void onPostExecute(SecooProductDetailModel secooProductDetailModel) {
        // A null callback skips reporting; the fetch has still been made.
        if (mCallback != null) {
            mCallback.onTaskOver(new Serializable[]{api.errorInfo, secooProductDetailModel});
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
