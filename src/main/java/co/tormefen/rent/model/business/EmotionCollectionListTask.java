/*
 * Loads the list of emotion collections on a background thread with no input and returns it with
 * any error. The EmotionCollectionListAPI created in the constructor performs the request.
 * onPostExecute, on the UI thread, reads that object's errorInfo and passes it, together with the
 * list, to the callback.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.EmotionCollectionListAPI;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.EmotionCollectionModel;

import java.util.List;

public class EmotionCollectionListTask extends AsyncTask<Void, Void, List<EmotionCollectionModel>> {
	Context mContext;
    TaskOverCallback mCallback;
    EmotionCollectionListAPI api;
    public EmotionCollectionListTask(Context context, TaskOverCallback callback){
        mContext = context;
        mCallback = callback;
        api = new EmotionCollectionListAPI(mContext);
    }
    
    @Override
    protected List<EmotionCollectionModel> doInBackground(Void... aVoid) {
        // This makes one request per run; the Void arguments are not used.
        return api.get();
    }
    @Override
    protected void onPostExecute(List<EmotionCollectionModel> result) {
    	BaseAPI.ErrorInfo error = api.errorInfo;
    	if(mCallback!=null){
    		// Index 0 is the error info and index 1 the list, which may be null on failure. A null
    		// callback drops both.
    		mCallback.onTaskOver(new Object[]{error,result});
    	}
    }
    
    @SuppressLint("NewApi")
    public void start() {
        if (AppTools.isSupportThreadPool()) {
            // No params are passed because the task takes none. The shared executor is used when
            // this check passes, and plain execute otherwise.
            executeOnExecutor(ExecutorHelper.getExecutorService());
        } else {
            execute();
        }
    }
}
