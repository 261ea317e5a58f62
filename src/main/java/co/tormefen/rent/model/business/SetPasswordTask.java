/*
 * Sets a password through SetPasswordAPI on a worker thread, passing along the login flag given at
 * construction. Afterwards it gives the callback a one-element array holding the API's errorInfo.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.SetPasswordAPI;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.SetPasswordMethodParams;

import java.io.Serializable;

public class SetPasswordTask extends AsyncTask<SetPasswordMethodParams, Void, Void> implements Serializable {

    Context context;
    TaskOverCallback callback;
    /**
     * Fixed at construction and forwarded to the set call as its second argument.
     */
    boolean isLogined;

    SetPasswordAPI api;

    public SetPasswordTask(Context context, TaskOverCallback callback, boolean isLogined) {
        this.context = context;
        this.callback = callback;
        this.isLogined = isLogined;
        api = new SetPasswordAPI(context);
    }

    @Override
    protected Void doInBackground(SetPasswordMethodParams... params) {
        // Only the first parameter object is used; extra ones are ignored.
        api.set(params[0], isLogined);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Called without a null check, so a callback must be passed. No ErrorTreat step runs, so
        // the callback alone interprets the errorInfo.
        callback.onTaskOver(new BaseAPI.ErrorInfo[]{api.errorInfo});
    }

    @SuppressLint("NewApi")
    public void start(SetPasswordMethodParams... params) {
        if (AppTools.isSupportThreadPool()) {
            this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        } else {
            this.execute(params);
        }
    }
}
