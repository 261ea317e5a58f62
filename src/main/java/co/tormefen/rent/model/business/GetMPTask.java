/*
 * Runs a GetMPAPI request for a StoreGetMPMethodParams on a worker thread and gets back a
 * StoreGetMPResultModel. On the UI thread, ErrorTreat treats any non-zero error code it
 * recognises, using the stored context, before the result is reported.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.controller.utils.ErrorTreat;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.GetMPAPI;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.StoreGetMPResultModel;
import co.tormefen.rent.pojo.dto.StoreGetMPMethodParams;

import java.io.Serializable;

public class GetMPTask extends AsyncTask<StoreGetMPMethodParams, Void, StoreGetMPResultModel> implements Serializable{

    /**
     * Kept for ErrorTreat.treat, which runs on the UI thread in onPostExecute.
     */
    Context context;
    TaskOverCallback callback;

    GetMPAPI api;

    public GetMPTask(Context context, TaskOverCallback callback){
        this.context = context;
        this.callback = callback;

        api = new GetMPAPI(context);
    }

    /**
     * Reads only params[0], so start must receive at least one params object.
     */
    @Override
    protected StoreGetMPResultModel doInBackground(StoreGetMPMethodParams... params) {
        return api.get(params[0]);
    }

    @Override
    protected void onPostExecute(StoreGetMPResultModel result) {
        BaseAPI.ErrorInfo errorInfo = api.errorInfo;
        if(errorInfo != null && errorInfo.errorCode != 0){
            // 错误码处理
            if(ErrorTreat.getInstance().isTreat(errorInfo.errorCode))
                ErrorTreat.getInstance().treat(errorInfo, context);
        }
        // The callback is called without a null check, so a task built with a null callback throws
        // NullPointerException here.
        callback.onTaskOver(new Serializable[]{errorInfo,result});
    }

    @SuppressLint("NewApi")
    public void start(StoreGetMPMethodParams... params){
        if(AppTools.isSupportThreadPool()){
            executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        }else{
            execute(params);
        }
    }
}
