/*
 * Loads the delivery address list with GetDeliverAddressAPI on a worker thread and passes the
 * error info and the list to the callback on the UI thread. No ErrorTreat step runs here, so any
 * error code reaches the callback unhandled.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.GetDeliverAddressAPI;
import co.tormefen.rent.pojo.DeliverAddressModel;

import java.util.List;

public class GetDeliverAddressTask extends AsyncTask<Void, Void, List<DeliverAddressModel>>{

    Context mContext;
    TaskOverCallback mCallback;

    GetDeliverAddressAPI api;

    public GetDeliverAddressTask(Context context, TaskOverCallback callback){
        mContext = context;
        mCallback = callback;

        api = new GetDeliverAddressAPI(mContext);
    }

    @Override
    protected List<DeliverAddressModel> doInBackground(Void... params) {
        return api.get();
    }

    @Override
    protected void onPostExecute(List<DeliverAddressModel> deliverAddressModels) {
        // A null callback is allowed, and the result is then dropped.
        if(mCallback != null)
            mCallback.onTaskOver(new Object[]{api.errorInfo,deliverAddressModels});
    }

    @SuppressLint("NewApi")
    public void start(){
        // The shared executor from ExecutorHelper is used when isSupportThreadPool reports true.
        // Otherwise execute() runs the task on AsyncTask's default executor.
        if(AppTools.isSupportThreadPool()){
            executeOnExecutor(ExecutorHelper.getExecutorService());
        }else{
            execute();
        }
    }
}
