/*
 * Creates an exchange through CreateExchangeAPI off the main thread and reports only whether it
 * worked. doInBackground passes the first parameter to create and returns nothing. onPostExecute
 * wraps the API's error info in a one-element array for the callback, if one was given.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.CreateExchangeAPI;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.CreateExchangeParams;

public class CreateExchangeTask extends AsyncTask<CreateExchangeParams, Void, Void> {

    Context mContext;
    CreateExchangeAPI api;
    TaskOverCallback mCallback;

    public CreateExchangeTask(Context context, TaskOverCallback callback) {
        mContext = context;
        mCallback = callback;
        api = new CreateExchangeAPI(mContext);
    }

    @Override
    protected Void doInBackground(CreateExchangeParams... params) {
        // Any value from create is discarded; success or failure is read from api.errorInfo
        // afterwards.
        api.create(params[0]);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if(mCallback != null)
            mCallback.onTaskOver(new BaseAPI.ErrorInfo[] { api.errorInfo });
    }

    @SuppressLint("NewApi")
    public void start(CreateExchangeParams... params) {
        if (AppTools.isSupportThreadPool())
            executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        else
            execute(params);
    }
}
