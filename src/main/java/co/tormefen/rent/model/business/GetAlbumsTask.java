/*
 * Fetches a photo album model through PhotoAlbumListAPI for the given request parameters on a
 * background thread. It then hands the model, with the API's error info, to the callback on the UI
 * thread.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.PhotoAlbumListAPI;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.PhotoAlbumModel;
import co.tormefen.rent.pojo.dto.GetAlbumMethodParams;

/**
 * get albums task
 */
public class GetAlbumsTask extends AsyncTask<GetAlbumMethodParams, Void, PhotoAlbumModel> {

    TaskOverCallback mCallback;
    Context mContext;
    PhotoAlbumListAPI api;

    public GetAlbumsTask(Context context, TaskOverCallback callback) {
        mContext = context;
        mCallback = callback;
        api = new PhotoAlbumListAPI(mContext);
    }

    @Override
    protected PhotoAlbumModel doInBackground(GetAlbumMethodParams... params) {

        // Only params[0] is used; the model is returned as the API gives it, and failure details
        // remain in api.errorInfo.
        PhotoAlbumModel photoAlbumModel = api.get(params[0]);
        return photoAlbumModel;
    }

    @Override
    protected void onPostExecute(PhotoAlbumModel photoAlbumModel) {

        // Unlike GetAccountProfileTask, no ErrorTreat handling happens here, so the callback alone
        // deals with the error.
        BaseAPI.ErrorInfo errorInfo = api.errorInfo;
        if (mCallback != null) {
            mCallback.onTaskOver(errorInfo, photoAlbumModel);
        }

    }


    @SuppressLint("NewApi")
    public void start(GetAlbumMethodParams... params) {

        // Each task object runs once; calling start again on the same instance throws
        // IllegalStateException.
        if(AppTools.isSupportThreadPool()) {
            this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        } else {
            this.execute(params);
        }

    }
}
