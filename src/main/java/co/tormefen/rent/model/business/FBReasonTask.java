/*
 * Fetches the list of feedback reasons from the server in the background via FeedbackReasonAPI,
 * then hands both that list and the API's error info to the callback on the UI thread.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.FeedbackReasonAPI;
import co.tormefen.rent.pojo.FeedbackReasonModel;
import co.tormefen.rent.pojo.dto.FBReasonMethodParams;

import java.io.Serializable;
import java.util.List;

public class FBReasonTask extends AsyncTask<FBReasonMethodParams, Void, List<FeedbackReasonModel>> implements Serializable {

    Context context;
    TaskOverCallback callback;
    FeedbackReasonAPI api;

    public FBReasonTask(Context context, TaskOverCallback callback) {

        this.context = context;
        this.callback = callback;

        this.api = new FeedbackReasonAPI(context);
    }

    @Override
    protected List<FeedbackReasonModel> doInBackground(FBReasonMethodParams... params) {

        // Returns whatever getReason yields for the first parameter, unchanged; the API object
        // keeps the error info that onPostExecute reads later.
        return this.api.getReason(params[0]);
    }

    @Override
    protected void onPostExecute(List<FeedbackReasonModel> feedbackReasonModels) {
        if (this.callback != null) {
            // errorInfo is read only after doInBackground has finished, so it reflects this
            // request; the list reaches the callback exactly as returned, null included.
            this.callback.onTaskOver(this.api.errorInfo, feedbackReasonModels);
        }
    }

    @SuppressLint("NewApi")
    public void start(FBReasonMethodParams... params) {

        if(AppTools.isSupportThreadPool()) {
            this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        } else {
            this.execute(params);
        }

    }
}
