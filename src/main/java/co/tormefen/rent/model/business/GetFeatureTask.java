/*
 * Fetches one FeatureModel for the given FeatureGetMethodParams via GetFeatureAPI on a worker
 * thread. It then hands the error info and the model to the callback on the UI thread, without any
 * ErrorTreat step.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.GetFeatureAPI;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.FeatureModel;
import co.tormefen.rent.pojo.dto.FeatureGetMethodParams;

import java.io.Serializable;

public class GetFeatureTask extends AsyncTask<FeatureGetMethodParams, Void, FeatureModel> implements Serializable{

    Context mContext;
    TaskOverCallback mCallback;

    GetFeatureAPI api;

    public GetFeatureTask(Context context, TaskOverCallback callback){

        mContext = context;
        mCallback = callback;

        api = new GetFeatureAPI(mContext);
    }

    /**
     * Only params[0] is used, so start must be given at least one params object or this throws
     * ArrayIndexOutOfBoundsException; any extra ones are ignored.
     */
    @Override
    protected FeatureModel doInBackground(FeatureGetMethodParams... params) {
        return api.getFeature(params[0]);
    }

    @Override
    protected void onPostExecute(FeatureModel featureModel) {
        BaseAPI.ErrorInfo errorInfo = api.errorInfo;

        if(mCallback != null)
            mCallback.onTaskOver(new Serializable[]{errorInfo,featureModel});
    }

    @SuppressLint("NewApi")
    public void start(FeatureGetMethodParams... params){
        if(AppTools.isSupportThreadPool()){
            executeOnExecutor(ExecutorHelper.getExecutorService(),params);
        }else{
            execute(params);
        }
    }
}
