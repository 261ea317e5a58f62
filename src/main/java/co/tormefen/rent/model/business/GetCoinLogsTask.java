/*
 * Fetches coin log entries via CoinLogsAPI in the background and returns them, with the request's
 * error info, to a TaskOverCallback on the UI thread. ErrorTreat handles any non-zero error code
 * it recognises before the callback fires.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.controller.utils.ErrorTreat;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.CoinLogsAPI;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.CoinLogModel;

import java.io.Serializable;
import java.util.List;

public class GetCoinLogsTask extends AsyncTask<Void, Void, List<CoinLogModel>> implements Serializable{

    Context mContext;
    TaskOverCallback mCallback;

    CoinLogsAPI api;

    public GetCoinLogsTask(Context context, TaskOverCallback callback){

        mContext = context;
        mCallback = callback;

        api = new CoinLogsAPI(mContext);
    }

    @Override
    protected List<CoinLogModel> doInBackground(Void... params) {
        return api.getLogs();
    }

    @Override
    protected void onPostExecute(List<CoinLogModel> result) {
        // Error info is taken from the api instance that ran the request, after doInBackground has
        // returned.
        BaseAPI.ErrorInfo errorInfo = api.errorInfo;
        if(errorInfo != null && errorInfo.errorCode != 0){
            // 错误码处理
            if(ErrorTreat.getInstance().isTreat(errorInfo.errorCode))
                ErrorTreat.getInstance().treat(errorInfo,mContext);
        }
        if(mCallback != null)
            mCallback.onTaskOver(new Object[]{errorInfo,result});
    }

    @SuppressLint("NewApi")
    public void start(){
        // An AsyncTask runs only once, so calling start a second time makes execute or
        // executeOnExecutor throw IllegalStateException.
        if(AppTools.isSupportThreadPool()){
            executeOnExecutor(ExecutorHelper.getExecutorService());
        }else{
            execute();
        }
    }

}
