/*
 * Retrieves the user's gift box list through GetGiftBoxAPI on a worker thread. On the UI thread it
 * gives the callback a two-element array holding the api's error info and the list.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.GetGiftBoxAPI;
import co.tormefen.rent.pojo.GiftBoxModel;

import java.util.List;

/**
 * 获取用户礼物盒子
 */
public class GetGiftBoxTask extends AsyncTask<Void, Void, List<GiftBoxModel>> {

    Context mContext;
    TaskOverCallback mCallback;

    GetGiftBoxAPI api;

    public GetGiftBoxTask(Context context, TaskOverCallback callback){
        mContext = context;
        mCallback = callback;

        api = new GetGiftBoxAPI(mContext);
    }

    @Override
    protected List<GiftBoxModel> doInBackground(Void... params) {
        // Runs off the UI thread, and the list it returns arrives as giftBoxModels in
        // onPostExecute.
        return api.getGiftBox();
    }

    @Override
    protected void onPostExecute(List<GiftBoxModel> giftBoxModels) {
        // Error codes are not routed through ErrorTreat here, and a null callback simply discards
        // the outcome.
        if(mCallback != null)
            mCallback.onTaskOver(new Object[]{api.errorInfo,giftBoxModels});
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
