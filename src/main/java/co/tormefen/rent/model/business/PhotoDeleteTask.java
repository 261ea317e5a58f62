/*
 * Deletes a photo through PhotoDeleteAPI on a worker thread. Then, on the main thread, it gives
 * the callback a one-element array holding only the API's errorInfo, since the delete yields
 * nothing else to pass on.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.PhotoDeleteAPI;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.PhotoDeleteMethodParams;

import java.io.Serializable;

public class PhotoDeleteTask extends AsyncTask<PhotoDeleteMethodParams, Void, Void> implements Serializable {

    Context context;
    TaskOverCallback callback;

    PhotoDeleteAPI api;

    public PhotoDeleteTask(Context context, TaskOverCallback callback) {
        this.context = context;
        this.callback = callback;
        api = new PhotoDeleteAPI(context);
    }

    @Override
    protected Void doInBackground(PhotoDeleteMethodParams... params) {

        // Only the first parameter object is sent. Any return value of delete is dropped, and the
        // outcome is read from api.errorInfo afterwards.
        api.delete(params[0]);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // A null callback is allowed here: the delete still runs and its outcome is simply not
        // reported.
        if (callback != null) {
            callback.onTaskOver(new BaseAPI.ErrorInfo[]{api.errorInfo});
        }
    }

    @SuppressLint("NewApi")
    public void start(PhotoDeleteMethodParams... params) {
        if (AppTools.isSupportThreadPool()) {
            this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        } else {
            this.execute(params);
        }
    }
}
