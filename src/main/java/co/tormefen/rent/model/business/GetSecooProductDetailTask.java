/*
 * Loads one product detail model in the background and passes it, with the error info left on the
 * API object, to a callback on the main thread.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.GetSecooProductDetailAPI;
import co.tormefen.rent.pojo.SecooProductDetailModel;
import co.tormefen.rent.pojo.dto.GetSecooProductDetailParams;

import java.io.Serializable;

public class GetSecooProductDetailTask extends AsyncTask<GetSecooProductDetailParams, Void, SecooProductDetailModel> {

    Context mContext;
    TaskOverCallback mCallback;
    GetSecooProductDetailAPI api;

    public GetSecooProductDetailTask(Context context, TaskOverCallback callback){
        mContext = context;
        mCallback = callback;
        api = new GetSecooProductDetailAPI(mContext);
    }

    @Override
    protected SecooProductDetailModel doInBackground(GetSecooProductDetailParams... params) {
        // Only the first parameter object is read; any further arguments are ignored.
        return api.get(params[0]);
    }

    @Override
    protected void onPostExecute(SecooProductDetailModel secooProductDetailModel) {
        if (mCallback != null) {
            // Because this is a Serializable[], both errorInfo and the detail model must be
            // Serializable types or the line would not compile; index 0 is the error and index 1
            // is the model.
            mCallback.onTaskOver(new Serializable[]{api.errorInfo, secooProductDetailModel});
        }
    }

    @SuppressLint("NewApi")
    public void start(GetSecooProductDetailParams params) {
        if(AppTools.isSupportThreadPool())
            executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        else
            execute(params);
    }
}
