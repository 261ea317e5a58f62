/*
 * Posts one piece of user feedback through FeedbackAddAPI on a background thread, then hands the
 * API's error info to the callback on the UI thread.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.FeedbackAddAPI;
import co.tormefen.rent.pojo.dto.FeedbackAddMethodParams;

import java.io.Serializable;

public class FeedbackAddTask extends AsyncTask<FeedbackAddMethodParams, Void, Void> implements Serializable{

    Context context;
    TaskOverCallback callback;
    FeedbackAddAPI api;

    public FeedbackAddTask(Context context, TaskOverCallback callback) {

        this.context = context;
        this.callback = callback;

        this.api = new FeedbackAddAPI(context);
    }

    @Override
    protected Void doInBackground(FeedbackAddMethodParams... params) {

        // Only params[0] is submitted; calling start with no arguments makes this index fail.
        this.api.addFeedback(params[0]);

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (this.callback != null) {
            // errorInfo is the only signal of success or failure, since doInBackground returns
            // null.
            this.callback.onTaskOver(this.api.errorInfo);
        }
    }


    @SuppressLint("NewApi")
    public void start(FeedbackAddMethodParams... params){

        if(AppTools.isSupportThreadPool()) {
            // Lint NewApi is suppressed for this call; AppTools.isSupportThreadPool() alone picks
            // the branch.
            this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        } else {
            this.execute(params);
        }

    }
}
