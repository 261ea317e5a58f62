/*
 * Calls HongBaoCreateAPI.create in the background and hands the map it returns, plus the API
 * object's error info, to the callback on the main thread.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.HongBaoCreateAPI;
import co.tormefen.rent.pojo.dto.HongBaoCreateParams;

import java.util.Map;

public class HongBaoCreateTask extends AsyncTask<HongBaoCreateParams, Void, Map<String, Object>> {

    Context mContext;
    TaskOverCallback mCallback;
    HongBaoCreateAPI api;

    public HongBaoCreateTask(Context context, TaskOverCallback callback){
        mContext = context;
        mCallback = callback;
        api = new HongBaoCreateAPI(mContext);
    }

    @Override
    protected Map<String, Object> doInBackground(HongBaoCreateParams... params) {
        // This task never reads the map's keys; the map is passed through unchanged.
        return api.create(params[0]);
    }

    @Override
    protected void onPostExecute(Map<String, Object> stringObjectMap) {
        if (mCallback != null) {
            // Index 0 is the error info and index 1 is the map; with a null callback the result is
            // discarded.
            mCallback.onTaskOver(new Object[]{api.errorInfo, stringObjectMap});
        }
    }

    /**
     * AsyncTask allows one execution per instance, so a new HongBaoCreateTask is needed for each
     * create request.
     */
    @SuppressLint("NewApi")
    public void start(HongBaoCreateParams... params) {
        if(AppTools.isSupportThreadPool())
            executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        else
            execute(params);
    }
}
