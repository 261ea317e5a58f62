/*
 * Sets the user's avatar via SetAvatarAPI in the background, using a SetPhotoCoverMethodParams as
 * its input. Afterwards it reports only the API's errorInfo to the callback in a one-element
 * ErrorInfo array.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.SetAvatarAPI;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.SetPhotoCoverMethodParams;

import java.io.Serializable;

public class SetAvatarTask extends AsyncTask<SetPhotoCoverMethodParams, Void, Void> implements Serializable {

    Context mContext;
    TaskOverCallback mCallback;

    SetAvatarAPI api;

    public SetAvatarTask(Context context, TaskOverCallback callback) {
        mContext = context;
        mCallback = callback;
        // The API shares the task's context and is kept so its errorInfo is still available in
        // onPostExecute.
        api = new SetAvatarAPI(mContext);
    }

    @Override
    protected Void doInBackground(SetPhotoCoverMethodParams... params) {
        // Only the first parameter object is used and nothing is returned, so success or failure
        // is known only through api.errorInfo.
        api.setAvatar(params[0]);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // The callback may be null; the avatar change has already been requested either way.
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
