/*
 * Sets the user's banner image through SetUserBannerAPI on a worker thread, using the same
 * SetPhotoCoverMethodParams type as the avatar and cover tasks. It reports only the API's
 * errorInfo to the callback in a one-element array.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.SetUserBannerAPI;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.SetPhotoCoverMethodParams;

import java.io.Serializable;

public class SetUserBannerTask extends AsyncTask<SetPhotoCoverMethodParams, Void, Void> implements Serializable {

    Context mContext;
    TaskOverCallback mCallback;

    SetUserBannerAPI api;

    public SetUserBannerTask(Context context, TaskOverCallback callback) {
        mContext = context;
        mCallback = callback;
        // Kept as a field so onPostExecute can read the errorInfo the banner call left on it.
        api = new SetUserBannerAPI(mContext);
    }

    @Override
    protected Void doInBackground(SetPhotoCoverMethodParams... params) {
        // Only the first parameter object is used and nothing is returned.
        api.setUserBanner(params[0]);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // No ErrorTreat handling happens here; a null callback simply skips the report.
        if (mCallback != null) {
            mCallback.onTaskOver(new BaseAPI.ErrorInfo[]{api.errorInfo});
        }
    }

    @SuppressLint("NewApi")
    public void start(SetPhotoCoverMethodParams... params) {
        if (AppTools.isSupportThreadPool()) {
            this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        } else {
            this.execute(params);
        }
    }
}
