/*
 * Loads fund details from FundDetailAPI on a background thread, taking no parameters. It then
 * delivers the model and the API's error info together to the callback on the UI thread.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.FundDetailAPI;
import co.tormefen.rent.pojo.FundDetailModel;

public class FundDetailTask extends AsyncTask<Void, Void, FundDetailModel> {
    Context mContext;
    TaskOverCallback mCallback;
    FundDetailAPI api;

    public FundDetailTask(Context context, TaskOverCallback callback) {
        mContext = context;
        mCallback = callback;
        api = new FundDetailAPI(mContext);
    }


    @Override
    protected FundDetailModel doInBackground(Void... voids) {

        // Returns getFundDetail's result unchanged; the error state is kept on the API object, not
        // in the return value.
        FundDetailModel fundDetailModel = api.getFundDetail();
        return fundDetailModel;
    }

    @Override
    protected void onPostExecute(FundDetailModel fundDetailModel) {

        if (mCallback != null) {
            // Called whether or not a model came back, so the callback has to decide from
            // errorInfo and the model together.
            mCallback.onTaskOver(api.errorInfo, fundDetailModel);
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
