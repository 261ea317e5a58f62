/*
 * Fetches the banner list in the background and returns it through a TaskOverCallback, together
 * with the API's error info. The task takes no input parameters. start launches it, doInBackground
 * calls BannerListAPI.getBanners, and onPostExecute packs the error and the banners into an Object
 * array on the main thread.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.BannerListAPI;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.Banner;

import java.util.List;

public class BannerListTask extends AsyncTask<Void, Void, List<Banner>> {
    Context mContext;
    BannerListAPI api;
    TaskOverCallback mCallback;
    
    public BannerListTask(Context context, TaskOverCallback callback) {
        mContext = context;
        mCallback = callback;
        api = new BannerListAPI(mContext);
    }
    
    @Override
    protected List<Banner> doInBackground(Void... params) {
        List<Banner> banners = api.getBanners();
        return banners;
    }
    
    @Override
    protected void onPostExecute(List<Banner> banners) {
        // The error is read in onPostExecute, which only runs after doInBackground has returned.
        BaseAPI.ErrorInfo error = api.errorInfo;
        if(mCallback != null)
            mCallback.onTaskOver(new Object[]{error, banners});
    }
    
    @SuppressLint("NewApi")
    public void start() {
        // No arguments are passed to either execute variant because the parameter type is Void.
        if (AppTools.isSupportThreadPool())
            executeOnExecutor(ExecutorHelper.getExecutorService());
        else
            execute();
    }
}
