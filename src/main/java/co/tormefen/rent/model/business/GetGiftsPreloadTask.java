/*
 * Preloads gifts through GiftsPreloadAPI on a worker thread; the result is a map from string keys
 * to gift lists. The map is passed with the api's error info to the callback on the UI thread. No
 * ErrorTreat step runs, so a failed preload reaches the callback together with its error info.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.GiftsPreloadAPI;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.GiftModel;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 礼物预加载任务
 */
public class GetGiftsPreloadTask extends AsyncTask<Void, Void, Map<String, List<GiftModel>>> implements Serializable {

    Context mContext;
    TaskOverCallback mCallback;

    GiftsPreloadAPI api;

    public GetGiftsPreloadTask(Context context, TaskOverCallback callback){

        mContext = context;
        mCallback = callback;

        api = new GiftsPreloadAPI(mContext);
    }

    @Override
    protected Map<String, List<GiftModel>> doInBackground(Void... params) {
        return api.preload();
    }

    @Override
    protected void onPostExecute(Map<String, List<GiftModel>> result) {
        BaseAPI.ErrorInfo errorInfo = api.errorInfo;
        // Index 0 is the error info and index 1 the map, and a null callback leaves the result
        // unused.
        if(mCallback != null)
            mCallback.onTaskOver(new Object[]{errorInfo,result});
    }

    @SuppressLint("NewApi")
    public void start(){
        if(AppTools.isSupportThreadPool()){
            executeOnExecutor(ExecutorHelper.getExecutorService());
        }else{
            execute();
        }
    }
}
