/*
 * Requests a product list result in the background and reports it, with the API's error info, to a
 * callback once the task finishes on the main thread.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.GetSecooProductsAPI;
import co.tormefen.rent.pojo.SecooProductsResultModel;
import co.tormefen.rent.pojo.dto.GetSecooProductsParams;

import java.io.Serializable;

public class GetSecooProductsTask extends AsyncTask<GetSecooProductsParams, Void, SecooProductsResultModel> {
    Context mContext;
    TaskOverCallback mCallback;
    GetSecooProductsAPI api;

    public GetSecooProductsTask(Context context, TaskOverCallback callback){
        mContext = context;
        mCallback = callback;
        api = new GetSecooProductsAPI(mContext);
    }

    @Override
    protected SecooProductsResultModel doInBackground(GetSecooProductsParams... params) {
        return api.get(params[0]);
    }

    @Override
    protected void onPostExecute(SecooProductsResultModel secooProductsResultModel) {
        if (mCallback != null) {
            mCallback.onTaskOver(new Serializable[]{api.errorInfo, secooProductsResultModel});
        }
    }

    @SuppressLint("NewApi")
    public void start(GetSecooProductsParams... params) {
        // If AppTools.isSupportThreadPool() returns true, the shared executor from ExecutorHelper
        // runs the task; otherwise execute() uses AsyncTask's default.
        if(AppTools.isSupportThreadPool())
            executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        else
            execute(params);
    }
}
