/*
 * Sets a photo as cover through SetPhotosCoverAPI off the main thread. It reports an Object array
 * to the callback whose first element is the API's errorInfo and whose second is always null,
 * because the task's result type is Void.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.SetPhotosCoverAPI;
import co.tormefen.rent.pojo.dto.SetPhotoCoverMethodParams;

import java.io.Serializable;

public class SetPhotoCoverTask extends AsyncTask<SetPhotoCoverMethodParams, Void, Void> implements Serializable {

    Context context;
    TaskOverCallback callback;

    SetPhotosCoverAPI api;

    public SetPhotoCoverTask(Context context, TaskOverCallback callback) {
        this.context = context;
        this.callback = callback;
        api = new SetPhotosCoverAPI(context);
    }

    @Override
    protected Void doInBackground(SetPhotoCoverMethodParams... params) {
        // Only params[0] is used; the outcome is read afterwards from api.errorInfo.
        api.setCover(params[0]);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Two elements are passed even though the second is always null, so the error sits at
        // index 0 as in the tasks that return data.
        if (callback != null) {
            callback.onTaskOver(new Object[]{api.errorInfo, result});
        }
    }

    @SuppressLint("NewApi")
    public void start(SetPhotoCoverMethodParams... params) {
        if (AppTools.isSupportThreadPool()) {
            this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        } else {
            this.execute(params);
        }
    }
}
