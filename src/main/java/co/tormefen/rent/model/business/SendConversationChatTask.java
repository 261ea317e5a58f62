/*
 * Sends a chat message through ConversationsChatSendAPI on a worker thread. It returns the
 * resulting ConversationModel to the callback as the second element of a Serializable array, after
 * the API's errorInfo.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.ConversationsChatSendAPI;
import co.tormefen.rent.pojo.ConversationModel;
import co.tormefen.rent.pojo.dto.ConversationsChatSendMethodParams;

import java.io.Serializable;

public class SendConversationChatTask extends AsyncTask<ConversationsChatSendMethodParams, Void, ConversationModel> implements Serializable {

    Context context;
    TaskOverCallback callback;

    ConversationsChatSendAPI api;

    /**
     * The uri is not stored on the task; it is only handed to the API constructor, so it is fixed
     * for this task's single run.
     */
    public SendConversationChatTask(Context context, String uri, TaskOverCallback callback) {
        this.context = context;
        this.callback = callback;
        api = new ConversationsChatSendAPI(context, uri);
    }

    @Override
    protected ConversationModel doInBackground(ConversationsChatSendMethodParams... params) {
        // Only params[0] is sent, and the ConversationModel it yields goes to onPostExecute
        // unchanged.
        return api.send(params[0]);
    }

    @Override
    protected void onPostExecute(ConversationModel result) {
        // With a null callback the message is still sent; only the report is skipped.
        if (callback != null) {
            callback.onTaskOver(new Serializable[]{api.errorInfo, result});
        }
    }

    @SuppressLint("NewApi")
    public void start(ConversationsChatSendMethodParams... params) {
        if (AppTools.isSupportThreadPool()) {
            this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        } else {
            this.execute(params);
        }
    }
}
