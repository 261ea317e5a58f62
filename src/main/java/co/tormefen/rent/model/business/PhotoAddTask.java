/*
 * Uploads a post photo off the main thread and reports the outcome back. start picks an executor,
 * doInBackground passes the first parameter object to PhotoAddAPI.add, and onPostExecute hands the
 * callback a two-element array: the API's errorInfo followed by the returned PostModel.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.PhotoAddAPI;
import co.tormefen.rent.pojo.PostModel;
import co.tormefen.rent.pojo.dto.PostsPhotoAddMethodParams;

import java.io.Serializable;

public class PhotoAddTask extends AsyncTask<PostsPhotoAddMethodParams, Void, PostModel> implements Serializable {

    Context context;
    TaskOverCallback callback;

    PhotoAddAPI api;

    /**
     * The API object is built here and kept in a field so that onPostExecute can later read the
     * errorInfo the add call left on it.
     */
    public PhotoAddTask(Context context, TaskOverCallback callback) {
        this.context = context;
        this.callback = callback;
        api = new PhotoAddAPI(context);
    }

    @Override
    protected PostModel doInBackground(PostsPhotoAddMethodParams... params) {
        // Only params[0] is used; further arguments are ignored, and a call with no arguments
        // fails on the index.
        return api.add(params[0]);
    }

    @Override
    protected void onPostExecute(PostModel result) {
        callback.onTaskOver(new Serializable[]{api.errorInfo, result});
    }

    @SuppressLint("NewApi")
    public void start(PostsPhotoAddMethodParams... params) {
        if (AppTools.isSupportThreadPool()) {
            this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        } else {
            this.execute(params);
        }
    }
}
