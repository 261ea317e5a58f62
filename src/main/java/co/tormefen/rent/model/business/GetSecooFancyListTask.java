/*
 * Fetches a product list for the given params object on a worker thread. It hands the list, with
 * the api's error info, to the callback on the UI thread, and no ErrorTreat step runs.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.GetSecooFancyListAPI;
import co.tormefen.rent.pojo.SecooProductModel;
import co.tormefen.rent.pojo.dto.GetSecooFancyListParams;

import java.util.List;

/**
 * 获取 Secoo 喜欢列表
 *
 */
public class GetSecooFancyListTask extends AsyncTask<GetSecooFancyListParams, Void, List<SecooProductModel>> {
    Context mContext;
    TaskOverCallback mCallback;

    GetSecooFancyListAPI api;

    public GetSecooFancyListTask(Context context, TaskOverCallback callback){
        mContext = context;
        mCallback = callback;

        api = new GetSecooFancyListAPI(mContext);
    }

    /**
     * Only params[0] reaches the API call, so start must be given at least one params object.
     */
    @Override
    protected List<SecooProductModel> doInBackground(GetSecooFancyListParams... params) {
        return api.get(params[0]);
    }

    @Override
    protected void onPostExecute(List<SecooProductModel> secooProductModels) {
        if(mCallback != null)
            mCallback.onTaskOver(new Object[]{api.errorInfo,secooProductModels});
    }

    @SuppressLint("NewApi")
    public void start(GetSecooFancyListParams... params){
        if(AppTools.isSupportThreadPool()){
            executeOnExecutor(ExecutorHelper.getExecutorService(),params);
        }else{
            execute(params);
        }
    }
}
