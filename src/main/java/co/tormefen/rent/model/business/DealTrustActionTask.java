/*
 * Runs one trust-related deal action on a background thread and returns the raw Map the API
 * produces. The DealTrustActionAPI built in the constructor does the request. Its errorInfo is
 * read again in onPostExecute, on the UI thread, and reported without any ErrorTreat handling.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.DealTrustActionAPI;
import co.tormefen.rent.pojo.dto.DealTrustActionParams;

import java.util.Map;

public class DealTrustActionTask extends AsyncTask<DealTrustActionParams, Void, Map> {
	Context mContext;
    TaskOverCallback mCallback;
    DealTrustActionAPI api;
    
    public DealTrustActionTask(Context context, TaskOverCallback callback){
        mContext = context;
        mCallback = callback;
        api = new DealTrustActionAPI(mContext);
    }
    @Override
    protected Map doInBackground(DealTrustActionParams... params) {
        // Only the first params object is used, so start must be given at least one.
        return api.action(params[0]);
    }
    
    @Override
    protected void onPostExecute(Map trustMap) {
    	if(mCallback!=null){
    		// An Object array is used because a raw Map is not typed as Serializable. Index 0 is
    		// the error info and index 1 the map; a null callback drops both.
    		mCallback.onTaskOver(new Object[]{api.errorInfo,trustMap});
    	}
    }
    
    @SuppressLint("NewApi")
    public void start(DealTrustActionParams... dealTrustActionModelParams) {
        // The task takes ExecutorHelper's shared executor when thread pools are supported and
        // AsyncTask's default executor otherwise.
        if (AppTools.isSupportThreadPool()) {
            executeOnExecutor(ExecutorHelper.getExecutorService(), dealTrustActionModelParams);
        } else {
            execute(dealTrustActionModelParams);
        }
    }

}
