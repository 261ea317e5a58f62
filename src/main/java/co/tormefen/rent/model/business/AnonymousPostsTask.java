/*
 * Loads a list of posts in the background and reports them through a TaskOverCallback. Each
 * instance creates its own AnonymousPostsAPI, so the errorInfo it reads is not shared with other
 * task instances. start picks an executor, doInBackground sends the first parameter object to the
 * API, and onPostExecute delivers the error info and the post list together on the main thread.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.AnonymousPostsAPI;
import co.tormefen.rent.pojo.PostModel;
import co.tormefen.rent.pojo.dto.AnonymousPostsMethodParams;

import java.io.Serializable;
import java.util.List;

public class AnonymousPostsTask extends AsyncTask<AnonymousPostsMethodParams, Void, List<PostModel>> implements Serializable {
    Context context;
    AnonymousPostsAPI api;
    TaskOverCallback callback;

    public AnonymousPostsTask(Context context, TaskOverCallback callback) {
        this.context = context;
        this.callback = callback;
        api = new AnonymousPostsAPI(context);
    }

    @Override
    protected List<PostModel> doInBackground(AnonymousPostsMethodParams... params) {
        // Reads only the first argument; calling start with none throws
        // ArrayIndexOutOfBoundsException here, on the worker thread.
        List<PostModel> postModels = api.get(params[0]);
        return postModels;
    }

    @Override
    protected void onPostExecute(List<PostModel> postModels) {
        if (callback != null)
            callback.onTaskOver(new Object[]{api.errorInfo, postModels});
    }

    @SuppressLint("NewApi")
    public void start(AnonymousPostsMethodParams... params) {
        // Picks ExecutorHelper's service when thread pools are reported as supported, otherwise
        // plain execute.
        if (AppTools.isSupportThreadPool())
            executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        else
            execute(params);
    }
}
