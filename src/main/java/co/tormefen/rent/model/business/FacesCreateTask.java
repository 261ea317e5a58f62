/*
 * Submits a face-creation request built from its parameters on a background thread via
 * FacesCreateAPI, then reports only the API's error info to the callback on the UI thread; no data
 * is returned.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.FacesCreateAPI;
import co.tormefen.rent.pojo.dto.FaceCreateParams;

public class FacesCreateTask extends AsyncTask<FaceCreateParams, Void, Void> {

    Context mContext;
    TaskOverCallback mCallback;
    FacesCreateAPI api;

    public FacesCreateTask(Context context, TaskOverCallback callback) {
        mContext = context;
        mCallback = callback;
        api = new FacesCreateAPI(mContext);
    }

    @Override
    protected Void doInBackground(FaceCreateParams... params) {

        // The call's outcome is not returned here; it is read back through api.errorInfo in
        // onPostExecute.
        this.api.create(params[0]);
        return null;
    }


    @Override
    protected void onPostExecute(Void aVoid) {
        if (this.mCallback != null) {
            // The callback gets only the error info; a null callback skips notification.
            this.mCallback.onTaskOver(this.api.errorInfo);
        }
    }


    @SuppressLint("NewApi")
    public void start(FaceCreateParams... params) {

        if(AppTools.isSupportThreadPool()) {
            this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        } else {
            this.execute(params);
        }

    }
}
