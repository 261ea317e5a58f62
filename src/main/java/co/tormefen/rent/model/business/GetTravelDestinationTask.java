/*
 * Fetches travel destination models in the background, then on the main thread hands the list and
 * the API object's error info to a callback.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.GetTravelDestinationAPI;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.TravelDestinationModel;
import co.tormefen.rent.pojo.dto.GetTravelDestinationParams;

import java.util.List;

public class GetTravelDestinationTask extends AsyncTask<GetTravelDestinationParams, Void, List<TravelDestinationModel>> {

    Context mContext;
    TaskOverCallback mCallback;
    GetTravelDestinationAPI api;

    public GetTravelDestinationTask(Context context, TaskOverCallback callback){
        mContext = context;
        mCallback = callback;
        api = new GetTravelDestinationAPI(mContext);
    }

    @Override
    protected List<TravelDestinationModel> doInBackground(GetTravelDestinationParams... params) {
        return api.get(params[0]);
    }

    @Override
    protected void onPostExecute(List<TravelDestinationModel> models) {
        // errorInfo is read from the same API instance that made the request in doInBackground, so
        // it belongs to that request.
        BaseAPI.ErrorInfo errorInfo = api.errorInfo;
        if (mCallback != null) {
            // The array is Object[] rather than Serializable[], so the list type need not be
            // Serializable; index 0 is the error info and index 1 is the list.
            mCallback.onTaskOver(new Object[]{errorInfo, models});
        }
    }

    /**
     * The lint suppression covers executeOnExecutor; the runtime check below decides whether that
     * call is made.
     */
    @SuppressLint("NewApi")
    public void start(GetTravelDestinationParams... params) {
        if(AppTools.isSupportThreadPool())
            executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        else
            execute(params);
    }
}
