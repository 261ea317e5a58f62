/*
 * Requests the gift list described by a GiftListMethodParams through GiftListAPI in the
 * background. It delivers the error info and the list to the callback on the UI thread and leaves
 * error codes unhandled.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.GiftListAPI;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.GiftModel;
import co.tormefen.rent.pojo.dto.GiftListMethodParams;

import java.io.Serializable;
import java.util.List;

public class GetGiftListTask extends AsyncTask<GiftListMethodParams, Void, List<GiftModel>> implements Serializable{

    Context mContext;
    TaskOverCallback mCallback;

    GiftListAPI api;

    public GetGiftListTask(Context context, TaskOverCallback callback){
        mContext = context;
        mCallback = callback;

        api = new GiftListAPI(mContext);
    }

    /**
     * Needs at least one params object, and only the first is sent to getGiftList.
     */
    @Override
    protected List<GiftModel> doInBackground(GiftListMethodParams... params) {
        return api.getGiftList(params[0]);
    }

    @Override
    protected void onPostExecute(List<GiftModel> giftModels) {
        // Read on the UI thread from the same api instance that ran the request, once
        // doInBackground has returned.
        BaseAPI.ErrorInfo errorInfo = api.errorInfo;
        if(mCallback != null)
            mCallback.onTaskOver(new Object[]{errorInfo,giftModels});
    }

    @SuppressLint("NewApi")
    public void start(GiftListMethodParams... params){
        if(AppTools.isSupportThreadPool()){
            executeOnExecutor(ExecutorHelper.getExecutorService(),params);
        }else{
            execute(params);
        }
    }
}
