/*
 * Sends the first ConversationSetReadParams to ConversationSetReadAPI.setRead off the main thread.
 * It takes no callback and does not override onPostExecute, so callers get no notice of completion
 * or failure.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.http.api.ConversationSetReadAPI;
import co.tormefen.rent.pojo.dto.ConversationSetReadParams;

public class ConversationSetReadTask extends AsyncTask<ConversationSetReadParams, Void, Void> {
    Context mContext;
    ConversationSetReadAPI api;

    /**
     * mContext is stored, but in this class it is used only to build the API object.
     */
    public ConversationSetReadTask(Context context) {
        mContext = context;
        api = new ConversationSetReadAPI(context);
    }

    @Override
    protected Void doInBackground(ConversationSetReadParams... params) {
        api.setRead(params[0]);
        return null;
    }

    @SuppressLint("NewApi")
    public void start(ConversationSetReadParams... params) {
        // Same executor choice as the sibling tasks, and the task can still run only once.
        if (AppTools.isSupportThreadPool())
            executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        else
            execute(params);
    }
}
