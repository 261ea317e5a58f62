/*
 * Fetches data-POI results for one DataPoiParams on a background thread and returns them to the
 * caller. The constructor builds one DataPoiAPI. doInBackground runs the request on it.
 * onPostExecute, on the UI thread, then reads that same object's errorInfo and reports it together
 * with the result.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.DataPoiAPI;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.DataPoiResultModel;
import co.tormefen.rent.pojo.dto.DataPoiParams;

import java.io.Serializable;

public class DataPoiTask extends AsyncTask<DataPoiParams, Void, DataPoiResultModel> {
    Context mContext;
    TaskOverCallback mCallback;
    DataPoiAPI api;

    public DataPoiTask(Context context, TaskOverCallback callback) {
        mContext = context;
        mCallback = callback;
        api = new DataPoiAPI(mContext);
    }

    @Override
    protected DataPoiResultModel doInBackground(DataPoiParams... params) {
        // Only the first params object is used, so start must be given at least one. The error is
        // not returned here; it is read from the API object afterwards.
        return api.getDataPoi(params[0]);
    }

    @Override
    protected void onPostExecute(DataPoiResultModel dataPoiResultModel) {
        BaseAPI.ErrorInfo errorInfo = api.errorInfo;
        if (mCallback != null) {
            // Index 0 is the error info and index 1 the result model, and receivers depend on that
            // order. With a null callback, the outcome is dropped.
            mCallback.onTaskOver(new Serializable[]{errorInfo, dataPoiResultModel});
        }
    }

    @SuppressLint("NewApi")
    public void start(DataPoiParams... params) {
        // If this returns true, the task runs on ExecutorHelper's shared executor; otherwise plain
        // execute uses AsyncTask's default. The NewApi suppression covers executeOnExecutor, which
        // is reached only in this branch.
        if (AppTools.isSupportThreadPool()) {
            executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        } else {
            execute(params);
        }
    }

}
