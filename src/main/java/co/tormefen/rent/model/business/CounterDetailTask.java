/*
 * Loads a CounterDetailModel with no input parameters and returns it with the API's error info.
 * doInBackground calls CounterDetailAPI.get. onPostExecute puts both values into a Serializable
 * array, so both types must implement Serializable.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.CounterDetailAPI;
import co.tormefen.rent.pojo.CounterDetailModel;

import java.io.Serializable;

public class CounterDetailTask extends AsyncTask<Void, Void, CounterDetailModel> implements Serializable {
    Context context;
    TaskOverCallback callback;
    CounterDetailAPI api;

    public CounterDetailTask(Context context, TaskOverCallback callback) {
        this.context = context;
        this.callback = callback;
        api = new CounterDetailAPI(context);
    }

    @Override
    protected CounterDetailModel doInBackground(Void... params) {
        CounterDetailModel result = api.get();
        return result;
    }

    @Override
    protected void onPostExecute(CounterDetailModel result) {
        // callback is used without a null check, so the constructor must receive a non-null one;
        // index 0 is the error info, index 1 the model.
        callback.onTaskOver(new Serializable[]{api.errorInfo, result});
    }

    @SuppressLint("NewApi")
    public void start() {
        if (AppTools.isSupportThreadPool())
            executeOnExecutor(ExecutorHelper.getExecutorService());
        else
            execute();
    }
}
