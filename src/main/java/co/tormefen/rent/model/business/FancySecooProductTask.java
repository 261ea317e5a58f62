/*
 * Sends one product request built from FancySecooProductParams through FancySecooProductAPI.fancy
 * in the background. It then passes the API's error info to the callback on the UI thread, with no
 * other result.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.FancySecooProductAPI;
import co.tormefen.rent.pojo.dto.FancySecooProductParams;

public class FancySecooProductTask extends AsyncTask<FancySecooProductParams, Void, Void> {

    Context mContext;
    TaskOverCallback mCallback;
    FancySecooProductAPI api;

    public FancySecooProductTask(Context context, TaskOverCallback mCallback) {
        mContext = context;
        this.mCallback = mCallback;
        api = new FancySecooProductAPI(mContext);
    }

    @Override
    protected Void doInBackground(FancySecooProductParams... params) {


        // Only the first parameter is used; the call's outcome is carried by api.errorInfo rather
        // than the Void result.
        this.api.fancy(params[0]);

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {

        if (this.mCallback != null) {
            this.mCallback.onTaskOver(this.api.errorInfo);
        }

    }

    @SuppressLint("NewApi")
    public void start(FancySecooProductParams... params) {

        if(AppTools.isSupportThreadPool())
        {
            // Which branch runs depends only on AppTools.isSupportThreadPool(); either way, the
            // task can be started once.
            this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        } else
        {
            this.execute(params);
        }

    }
}
