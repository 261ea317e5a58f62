/*
 * Fetches a brand list for the given params object through its API class on a worker thread. It
 * then passes the error info and the list to the callback on the UI thread, with no ErrorTreat
 * step.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.GetSecooBrandsAPI;
import co.tormefen.rent.pojo.SecooBrandModel;
import co.tormefen.rent.pojo.dto.GetSecooBrandsParams;

import java.util.List;

/**
 * 获取 Secoo 品牌
 *
 */
public class GetSecooBrandsTask extends AsyncTask<GetSecooBrandsParams, Void, List<SecooBrandModel>> {
    Context mContext;
    TaskOverCallback mCallback;

    GetSecooBrandsAPI api;

    public GetSecooBrandsTask(Context context, TaskOverCallback callback){
        mContext = context;
        mCallback = callback;

        api = new GetSecooBrandsAPI(mContext);
    }

    @Override
    protected List<SecooBrandModel> doInBackground(GetSecooBrandsParams... params) {
        return api.get(params[0]);
    }

    @Override
    protected void onPostExecute(List<SecooBrandModel> secooBrandModels) {
        // A null callback simply drops the result.
        if(mCallback != null)
            mCallback.onTaskOver(new Object[]{api.errorInfo,secooBrandModels});
    }

    /**
     * Takes a single params object rather than varargs. It is wrapped into the varargs array, so
     * doInBackground always finds it at params[0].
     */
    @SuppressLint("NewApi")
    public void start(GetSecooBrandsParams params){
        if(AppTools.isSupportThreadPool()){
            executeOnExecutor(ExecutorHelper.getExecutorService(),params);
        }else{
            execute(params);
        }
    }
}
