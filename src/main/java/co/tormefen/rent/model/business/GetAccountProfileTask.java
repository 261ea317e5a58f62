/*
 * Loads a user profile from AccountProfileAPI on a background thread. On the UI thread, it first
 * lets ErrorTreat handle any non-zero error code that ErrorTreat accepts, then passes the error
 * info and profile to the callback.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.controller.utils.ErrorTreat;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.AccountProfileAPI;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.UserProfileModel;

import java.io.Serializable;

/**
 * get account profile task
 */
public class GetAccountProfileTask extends AsyncTask<Void, Void, UserProfileModel> implements Serializable{

    Context context;
    TaskOverCallback callback;
    AccountProfileAPI api;

    public GetAccountProfileTask(Context context, TaskOverCallback callback) {

        this.context = context;
        this.callback = callback;

        this.api = new AccountProfileAPI(context);
    }

    @Override
    protected UserProfileModel doInBackground(Void... params) {

        return this.api.get();
    }

    @Override
    protected void onPostExecute(UserProfileModel userProfileModel) {

        // ErrorTreat runs before the callback, so its handling of an error code happens first. A
        // null errorInfo or an errorCode of 0 skips it, and codes ErrorTreat does not treat go
        // only to the callback.
        BaseAPI.ErrorInfo errorInfo = this.api.errorInfo;
        if(errorInfo!=null && errorInfo.errorCode!=0 && ErrorTreat.getInstance().isTreat(errorInfo.errorCode)){
            ErrorTreat.getInstance().treat(errorInfo, context);
        }

        if (this.callback != null) {
            this.callback.onTaskOver(errorInfo, userProfileModel);
        }

    }

    @SuppressLint("NewApi")
    public void start() {

        if(AppTools.isSupportThreadPool()) {
            this.executeOnExecutor(ExecutorHelper.getExecutorService());
        } else {
            this.execute();
        }

    }
}
