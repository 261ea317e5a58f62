/*
 * Loads the list of bought videos with no input parameters, applies shared error handling, then
 * hands the error info and the list to the caller. doInBackground calls
 * BoughtVideosAPI.getBoughtVideos. onPostExecute runs on the main thread and lets ErrorTreat
 * process recognized nonzero error codes using the stored context. Then it invokes the callback.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.controller.utils.ErrorTreat;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.BoughtVideosAPI;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.VideoModel;

import java.io.Serializable;
import java.util.List;

public class BoughtVideoTask extends AsyncTask<Void, Void, List<VideoModel>> implements Serializable {
    Context mContext;
    BoughtVideosAPI api;
    TaskOverCallback mCallback;


    public BoughtVideoTask(Context context, TaskOverCallback callback) {
        mContext = context;
        mCallback = callback;
        api = new BoughtVideosAPI(context);
    }

    @Override
    protected List<VideoModel> doInBackground(Void... params) {
        List<VideoModel> videoModels = api.getBoughtVideos();
        return videoModels;
    }

    @Override
    protected void onPostExecute(List<VideoModel> videoModels) {
        BaseAPI.ErrorInfo info = api.errorInfo;
        // For errorCode 0, or a code that ErrorTreat does not accept, nothing happens here and
        // only the callback sees the info.
        if (info != null && info.errorCode != 0 && ErrorTreat.getInstance().isTreat(info.errorCode)) {
            ErrorTreat.getInstance().treat(info, mContext);
        }
        if(mCallback != null) {
            // Payload holds the error info at index 0 and the video list at index 1.
            mCallback.onTaskOver(new Object[]{api.errorInfo, videoModels});
        }
    }
    @SuppressLint("NewApi")
    public void start() {
        // start takes no arguments; the executor is chosen from AppTools.isSupportThreadPool() as
        // in the sibling tasks.
        if (AppTools.isSupportThreadPool())
            executeOnExecutor(ExecutorHelper.getExecutorService());
        else
            execute();
    }
}
