/*
 * Fetches a list of posts via PostsListAPI on a worker thread. On the main thread it sends
 * non-zero error codes that ErrorTreat accepts to ErrorTreat.treat with the stored context, then
 * passes the callback an array of errorInfo followed by the list.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.controller.utils.ErrorTreat;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.PostsListAPI;
import co.tormefen.rent.pojo.PostModel;
import co.tormefen.rent.pojo.dto.PostsListMethodParams;

import java.io.Serializable;
import java.util.List;

public class PostsListTask extends AsyncTask<PostsListMethodParams, Void, List<PostModel>> implements Serializable {

    Context context;
    TaskOverCallback callback;

    PostsListAPI api;

    public PostsListTask(Context context, TaskOverCallback callback) {
        this.context = context;
        this.callback = callback;
        api = new PostsListAPI(context);
    }

    @Override
    protected List<PostModel> doInBackground(PostsListMethodParams... params) {
        // Whatever get returns for the first parameter object, including null, becomes the result
        // delivered to onPostExecute unchanged.
        return api.get(params[0]);
    }

    @Override
    protected void onPostExecute(List<PostModel> result) {

        // Error handling is applied before the callback is told, and only for a non-null errorInfo
        // whose code is not 0.
        if (api.errorInfo != null && api.errorInfo.errorCode != 0) {
            if (ErrorTreat.getInstance().isTreat(api.errorInfo.errorCode)) {
                ErrorTreat.getInstance().treat(api.errorInfo, context);
            }
        }

        // With a null callback the error handling above still happens; only the report is skipped.
        if (callback != null) {
            callback.onTaskOver(new Object[]{api.errorInfo, result});
        }
    }

    @SuppressLint("NewApi")
    public void start(PostsListMethodParams... params) {
        if (AppTools.isSupportThreadPool()) {
            this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        } else {
            this.execute(params);
        }
    }
}
