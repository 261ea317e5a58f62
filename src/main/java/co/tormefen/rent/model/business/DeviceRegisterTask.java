/*
 * Registers the device with one DeviceRegisterMethodParams on a background thread and returns the
 * raw Map produced by the API. The constructor builds a DeviceRegisterAPI. onPostExecute, on the
 * UI thread, reads its errorInfo and passes both error and map to the callback without any
 * ErrorTreat handling.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.DeviceRegisterAPI;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.DeviceRegisterMethodParams;

import java.util.Map;

public class DeviceRegisterTask extends AsyncTask<DeviceRegisterMethodParams, Void, Map> {
	Context mContext;
    TaskOverCallback mCallback;
    DeviceRegisterAPI api;
    
    public DeviceRegisterTask(Context context, TaskOverCallback callback){
        mContext = context;
        mCallback = callback;
        
        api = new DeviceRegisterAPI(mContext);
    }
    @Override
    protected Map doInBackground(DeviceRegisterMethodParams... dp) {
        // Only dp[0] is used, so start must be given at least one params object.
        return api.register(dp[0]);
    }
    
    @Override
    protected void onPostExecute(Map result) {
    	BaseAPI.ErrorInfo error = api.errorInfo;
        if(mCallback!=null){
        	// Index 0 is the error info and index 1 the response map, which may be null when the
        	// request fails. A null callback drops both.
        	mCallback.onTaskOver(new Object[]{error,result});
        }
    }
    
    @SuppressLint("NewApi")
    public void start(DeviceRegisterMethodParams...params) {
        // The task runs on the shared executor when this check passes and on plain execute
        // otherwise.
        if (AppTools.isSupportThreadPool()) {
            executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        } else {
            execute(params);
        }
    }

}
