/*
 * Fetches discount codes on a background thread with no input and returns them as a String-keyed
 * map. The DiscountCodesAPI built in the constructor does the request. onPostExecute, on the UI
 * thread, pairs that map with the API's errorInfo for the callback.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.DiscountCodesAPI;

import java.util.Map;

/**
 * ClassName: DiscountCodeTask <br/>
 * ----------------------------------------------<br/>
 * Description: 代金券获取整体任务<br/>
 */
public class DiscountCodeTask extends AsyncTask<Void, Void, Map<String, Object>> {

    Context mContext;
    TaskOverCallback mCallback;
    DiscountCodesAPI api;

    public DiscountCodeTask(Context context, TaskOverCallback callback) {
        mContext = context;
        mCallback = callback;

        api = new DiscountCodesAPI(mContext);
    }

    @Override
    protected Map<String, Object> doInBackground(Void... params) {
        // The Void params are ignored; each run makes one getDiscountCode request.
        return api.getDiscountCode();
    }

    @Override
    protected void onPostExecute(Map<String, Object> stringObjectMap) {
        if (mCallback != null) {
            // Index 0 is the error info and index 1 the map; receivers rely on this order. A null
            // callback discards the result.
            mCallback.onTaskOver(new Object[]{api.errorInfo, stringObjectMap});
        }
    }

    @SuppressLint("NewApi")
    public void start() {
        if (AppTools.isSupportThreadPool()) {
            // An empty Void array is passed because the task takes no input. The shared executor
            // is used when supported, and execute otherwise.
            executeOnExecutor(ExecutorHelper.getExecutorService(), new Void[]{});
        } else {
            execute(new Void[]{});
        }
    }
}
