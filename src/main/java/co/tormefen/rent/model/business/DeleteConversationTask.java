/*
 * Deletes a conversation described by one DeleteConvMethodParams on a background thread and
 * reports the error outcome on the UI thread. The DeleteConversationAPI created in the constructor
 * is read again in onPostExecute for its errorInfo. Nonzero codes that ErrorTreat accepts are
 * handled with the stored context before the callback, if present, is told.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.controller.utils.ErrorTreat;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.DeleteConversationAPI;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.DeleteConvMethodParams;

import java.io.Serializable;

public class DeleteConversationTask extends AsyncTask<DeleteConvMethodParams, Void, Void> implements Serializable {
	Context mContext;
    TaskOverCallback mCallback;
    DeleteConversationAPI api;
    
    public DeleteConversationTask(Context context, TaskOverCallback callback){
        mContext = context;
        mCallback = callback;
        
        api = new DeleteConversationAPI(mContext);
    }
    @Override
    protected Void doInBackground(DeleteConvMethodParams... params) {
        // Only the first params object is used, and the call returns nothing; the result is read
        // from api.errorInfo once doInBackground returns.
        api.delete(params[0]);

        return null;
    }
    
    @Override
    protected void onPostExecute(Void aVoid) {
    	BaseAPI.ErrorInfo error = api.errorInfo;
    	// A null error or code 0 skips handling. A nonzero code reaches ErrorTreat only when
    	// isTreat accepts it, and the callback still runs afterwards.
    	if (error != null && error.errorCode != 0) {
            if (ErrorTreat.getInstance().isTreat(error.errorCode)) {
                ErrorTreat.getInstance().treat(error, mContext);
            }
        }
    	if(mCallback!=null){
    		// The single-element array holds the error, which may be null; a null callback ignores
    		// it.
    		mCallback.onTaskOver(new BaseAPI.ErrorInfo[]{error});
    	}
    }
    
    @SuppressLint("NewApi")
    public void start(DeleteConvMethodParams... params) {
        // The task runs on ExecutorHelper's shared executor when this check passes and on
        // AsyncTask's default executor otherwise.
        if (AppTools.isSupportThreadPool()) {
            executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        } else {
            execute(params);
        }
    }

}
