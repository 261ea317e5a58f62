/*
 * Loads an app tip model in the background, runs shared error handling on failure, then reports to
 * the caller. doInBackground calls APPTipAPI.load with the first parameter. onPostExecute inspects
 * the API's error info and lets ErrorTreat handle recognized codes using the stored context. Only
 * after that does it invoke the callback.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.controller.utils.ErrorTreat;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.APPTipAPI;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.AppTipModel;
import co.tormefen.rent.pojo.dto.TipMethodParams;

import java.io.Serializable;

public class AppTipTask extends AsyncTask<TipMethodParams, Void, AppTipModel> implements Serializable {
    Context context;
    APPTipAPI api;
    TaskOverCallback callback;

    public AppTipTask(Context context, TaskOverCallback callback) {
        this.context = context;
        this.callback = callback;
        api = new APPTipAPI(context);
    }

    @Override
    protected AppTipModel doInBackground(TipMethodParams... params) {
        AppTipModel tip = api.load(params[0]);
        return tip;
    }

    @Override
    protected void onPostExecute(AppTipModel tips) {
        BaseAPI.ErrorInfo info = api.errorInfo;
        // Handling needs a non-null info, a nonzero code and a code that ErrorTreat accepts. An
        // errorCode of 0 skips it, and the callback below still runs in every case.
        if (info != null && info.errorCode != 0 && ErrorTreat.getInstance().isTreat(info.errorCode)) {
            ErrorTreat.getInstance().treat(info, context);
        }
        if (callback != null) {
            // Because the array is a Serializable[], both ErrorInfo and AppTipModel must be
            // Serializable types; index 0 is the error, index 1 the tip.
            callback.onTaskOver(new Serializable[]{info, tips});
        }
    }

    @SuppressLint("NewApi")
    public void start(TipMethodParams... params) {
        if (AppTools.isSupportThreadPool())
            executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        else
            execute(params);
    }
}
