/*
 * Uploads profile audio via SetProfileAudioAPI on a worker thread. On the main thread it first
 * sends a non-zero error code that ErrorTreat accepts to ErrorTreat.treat with the stored context,
 * then passes the callback a one-element array with the errorInfo.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.controller.utils.ErrorTreat;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.SetProfileAudioAPI;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.SetProfileAudioParams;

import java.io.Serializable;

public class SetProfileAudioTask extends AsyncTask<SetProfileAudioParams, Void, Void> implements Serializable {

    Context mContext;
    TaskOverCallback mCallback;

    SetProfileAudioAPI api;

    public SetProfileAudioTask(Context context, TaskOverCallback callback) {
        mContext = context;
        mCallback = callback;
        api = new SetProfileAudioAPI(mContext);
    }

    @Override
    protected Void doInBackground(SetProfileAudioParams... params) {
        api.setAudio(params[0]);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {

        // Read once into a local so the checks and the callback all see the same object.
        BaseAPI.ErrorInfo errorInfo = api.errorInfo;
        // A null errorInfo or a code of 0 counts as success and bypasses ErrorTreat.
        if (errorInfo != null && errorInfo.errorCode != 0) {
            // For codes ErrorTreat handles, treat runs first and the callback still receives the
            // same errorInfo afterwards, so both react to one error.
            if (ErrorTreat.getInstance().isTreat(errorInfo.errorCode)) {
                ErrorTreat.getInstance().treat(errorInfo, mContext);
            }
        }

        // A null callback still lets the error handling above take place.
        if (mCallback != null) {
            mCallback.onTaskOver(new BaseAPI.ErrorInfo[]{errorInfo});
        }
    }

    @SuppressLint("NewApi")
    public void start(SetProfileAudioParams... params) {
        if (AppTools.isSupportThreadPool()) {
            this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        } else {
            this.execute(params);
        }
    }
}
