/*
 * Fetches conversations for a caller-supplied uri in the background and delivers them with the
 * API's error info. The constructor hands the uri to ConversationsChatListAPI. doInBackground
 * calls get with the first parameter. On the main thread, onPostExecute passes the error info and
 * the conversation list to the callback as a two-element array.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.ConversationsChatListAPI;
import co.tormefen.rent.pojo.ConversationModel;
import co.tormefen.rent.pojo.dto.ConversationsChatListMethodParams;

import java.io.Serializable;
import java.util.List;

public class ConversationChatListTask extends AsyncTask<ConversationsChatListMethodParams, Void, List<ConversationModel>> implements Serializable {
    Context context;
    TaskOverCallback callback;
    ConversationsChatListAPI api;

    public ConversationChatListTask(Context context, String uri, TaskOverCallback callback) {
        this.context = context;
        this.callback = callback;
        api = new ConversationsChatListAPI(context, uri);
    }

    @Override
    protected List<ConversationModel> doInBackground(ConversationsChatListMethodParams... params) {
        // Only params[0] is used; calling start with no arguments throws here, on the worker
        // thread.
        List<ConversationModel> result = api.get(params[0]);
        return result;
    }

    @Override
    protected void onPostExecute(List<ConversationModel> result) {
        // There is no null check on callback, so the constructor must receive a non-null callback
        // or this line throws NullPointerException; index 0 is the error info, index 1 the list.
        callback.onTaskOver(new Object[]{api.errorInfo, result});
    }

    @SuppressLint("NewApi")
    public void start(ConversationsChatListMethodParams... params) {
        if (AppTools.isSupportThreadPool())
            executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        else
            execute(params);
    }
}
