/*
 * Loads a list of HongBao models in the background and, on the main thread, passes it with the API
 * object's error info to the callback.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.HongBaoActivitiesIndexAPI;
import co.tormefen.rent.pojo.HongBaoModel;
import co.tormefen.rent.pojo.dto.HongBaoActivitiesIndexParams;

import java.util.List;

public class HongBaoActivitiesIndexTask extends AsyncTask<HongBaoActivitiesIndexParams, Void, List<HongBaoModel>> {

    Context mContext;
    TaskOverCallback mCallback;
    HongBaoActivitiesIndexAPI api;

    public HongBaoActivitiesIndexTask(Context context, TaskOverCallback callback){
        mContext = context;
        mCallback = callback;
        api = new HongBaoActivitiesIndexAPI(mContext);
    }

    @Override
    protected List<HongBaoModel> doInBackground(HongBaoActivitiesIndexParams... params) {
        // Only params[0] reaches the API.
        return api.get(params[0]);
    }

    @Override
    protected void onPostExecute(List<HongBaoModel> hongBaoModels) {
        if (mCallback != null) {
            // Because the array is Object[], List<HongBaoModel> need not be Serializable; index 0
            // is the error info and index 1 is the list.
            mCallback.onTaskOver(new Object[]{api.errorInfo, hongBaoModels});
        }
    }

    @SuppressLint("NewApi")
    public void start(HongBaoActivitiesIndexParams... params) {
        // The shared executor from ExecutorHelper is used when AppTools.isSupportThreadPool() is
        // true, otherwise execute(); each instance runs at most once.
        if(AppTools.isSupportThreadPool())
            executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        else
            execute(params);
    }
}
