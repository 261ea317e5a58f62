/*
 * Submits a withdrawal request through CreateWithdrawalAPI in the background and passes the
 * resulting error info to the caller. The API object is created in the constructor, one per task,
 * so its errorInfo is not shared with other task instances. onPostExecute reads that field and
 * delivers it to the callback in a one-element array.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.CreateWithdrawalAPI;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.CreateWithdrawalParams;

public class CreateWithdrawalTask extends AsyncTask<CreateWithdrawalParams, Void, Void> {
    Context mContext;
    CreateWithdrawalAPI api;
    TaskOverCallback mCallback;

    public CreateWithdrawalTask(Context context, TaskOverCallback callback) {
        this.mContext = context;
        this.mCallback = callback;
        api = new CreateWithdrawalAPI(mContext);
    }

    @Override
    protected Void doInBackground(CreateWithdrawalParams... params) {
        // Only params[0] is sent, so start must get at least one params object.
        api.create(params[0]);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if(mCallback != null)
            mCallback.onTaskOver(new BaseAPI.ErrorInfo[]{api.errorInfo});
    }
    @SuppressLint("NewApi")
    public void start(CreateWithdrawalParams... params) {
        // An instance can be started once; a second start throws IllegalStateException, because an
        // AsyncTask allows a single execution.
        if (AppTools.isSupportThreadPool())
            executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        else
            execute(params);
    }
}
