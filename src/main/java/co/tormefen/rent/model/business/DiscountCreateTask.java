/*
 * Creates a discount from one DiscountCreateParams on a background thread and reports only the
 * error outcome. The DiscountCreateAPI built in the constructor carries the request.
 * onPostExecute, on the UI thread, reads its errorInfo and hands it to the callback without any
 * ErrorTreat handling.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.DiscountCreateAPI;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.DiscountCreateParams;

public class DiscountCreateTask extends AsyncTask<DiscountCreateParams, Void, Void> {
    Context mContext;
    TaskOverCallback mCallback;
    DiscountCreateAPI api;
    
    public DiscountCreateTask(Context context, TaskOverCallback callback){
        mContext = context;
        mCallback = callback;
        
        api = new DiscountCreateAPI(mContext);
    }
    @Override
    protected Void doInBackground(DiscountCreateParams... dtap) {
         // Only dtap[0] is sent, and any return value of create is discarded. The caller learns
         // the outcome solely from api.errorInfo.
         api.create(dtap[0]);
        return null;
    }
    
    @Override
    protected void onPostExecute(Void aVoid) {
    	if(mCallback!=null){
    		// The callback receives a one-element array holding the error, which may be null; a
    		// null callback ignores it.
    		mCallback.onTaskOver(new BaseAPI.ErrorInfo[]{api.errorInfo});
    	}
    }
    
    @SuppressLint("NewApi")
    public void start(DiscountCreateParams...params) {
        // The task uses ExecutorHelper's shared executor when thread pools are supported and
        // AsyncTask's default executor otherwise.
        if (AppTools.isSupportThreadPool()) {
            executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        } else {
            execute(params);
        }
    }

}
