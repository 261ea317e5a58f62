/*
 * Fetches an account's EVerifyStatus through AccountFeatureGetAPI on a background thread. It then
 * passes that status, with the API's error info, to the callback on the UI thread.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.AccountFeatureGetAPI;
import co.tormefen.rent.pojo.dto.AccountFeatureGetMethodParams;
import co.tormefen.rent.pojo.enums.EVerifyStatus;

import java.io.Serializable;

public class GetAccountFeatureTask extends AsyncTask<AccountFeatureGetMethodParams, Void, EVerifyStatus> implements Serializable {

    Context context;
    TaskOverCallback callback;
    AccountFeatureGetAPI api;

    public GetAccountFeatureTask(Context context, TaskOverCallback callback) {

        this.context = context;
        this.callback = callback;

        this.api = new AccountFeatureGetAPI(context);
    }

    @Override
    protected EVerifyStatus doInBackground(AccountFeatureGetMethodParams... params) {

        // Only the first parameter is sent; the returned status is passed on unchanged.
        return this.api.get(params[0]);
    }

    @Override
    protected void onPostExecute(EVerifyStatus eVerifyStatus) {
        if (this.callback != null) {
            // The status and error info arrive together; a null callback drops both.
            this.callback.onTaskOver(this.api.errorInfo, eVerifyStatus);
        }
    }

    @SuppressLint("NewApi")
    public void start(AccountFeatureGetMethodParams... params) {

        // Lint NewApi is suppressed for executeOnExecutor; only AppTools.isSupportThreadPool()
        // decides which branch runs.
        if(AppTools.isSupportThreadPool()) {
            this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        } else {
            this.execute(params);
        }

    }
}
