/*
 * Deletes a post in the background, then on the main thread lets ErrorTreat handle certain API
 * errors before reporting to the callback. The callback array holds errorInfo then result, and
 * result is always null because the task's result type is Void.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.controller.utils.ErrorTreat;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.PostsDeleteAPI;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.PostsDeleteMethodParams;

import java.io.Serializable;

public class PostsDeleteTask extends AsyncTask<PostsDeleteMethodParams, Void, Void> implements Serializable {

    Context context;
    TaskOverCallback callback;

    PostsDeleteAPI api;

    public PostsDeleteTask(Context context, TaskOverCallback callback) {
        this.context = context;
        this.callback = callback;
        api = new PostsDeleteAPI(context);
    }

    @Override
    protected Void doInBackground(PostsDeleteMethodParams... params) {

        api.delete(params[0]);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {

        // Error code 0 counts as no error here, so a null errorInfo or a code of 0 skips
        // ErrorTreat entirely.
        BaseAPI.ErrorInfo errorInfo = api.errorInfo;
        if (errorInfo != null && errorInfo.errorCode != 0) {
            // ErrorTreat decides which codes it handles; other codes only reach the callback. For
            // a handled code both happen: treat runs first, then the callback still receives the
            // same errorInfo.
            if (ErrorTreat.getInstance().isTreat(errorInfo.errorCode)) {
                ErrorTreat.getInstance().treat(errorInfo, context);
            }
        }

        // The callback is called unconditionally, so one must be passed to the constructor.
        callback.onTaskOver(new Object[]{errorInfo, result});
    }

    @SuppressLint("NewApi")
    public void start(PostsDeleteMethodParams... params) {
        if (AppTools.isSupportThreadPool()) {
            this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        } else {
            this.execute(params);
        }
    }
}
