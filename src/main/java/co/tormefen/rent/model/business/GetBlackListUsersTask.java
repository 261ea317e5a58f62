/*
 * Loads the black-listed users through BlackListUsersAPI on a worker thread and reports back on
 * the UI thread. onPostExecute reads the error info held by that same api instance, lets
 * ErrorTreat handle codes it recognises, then calls the callback.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.controller.utils.ErrorTreat;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.BlackListUsersAPI;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.UserModel;

import java.io.Serializable;
import java.util.List;

public class GetBlackListUsersTask extends AsyncTask<Void, Void, List<UserModel>> implements Serializable {

    Context mContext;
    TaskOverCallback mCallback;

    BlackListUsersAPI api;

    public GetBlackListUsersTask(Context context, TaskOverCallback callback) {
        mContext = context;
        mCallback = callback;

        api = new BlackListUsersAPI(mContext);
    }

    @Override
    protected List<UserModel> doInBackground(Void... params) {
        return api.getBlackList();
    }

    @Override
    protected void onPostExecute(List<UserModel> userModels) {
        BaseAPI.ErrorInfo errorInfo = api.errorInfo;
        // A zero error code counts as success, so ErrorTreat is consulted only for non-zero codes,
        // and the callback still receives the error info afterwards.
        if (errorInfo != null && errorInfo.errorCode != 0) {
            // 错误码处理
            if (ErrorTreat.getInstance().isTreat(errorInfo.errorCode))
                ErrorTreat.getInstance().treat(errorInfo, mContext);
        }
        // Index 0 of the array is the error info and index 1 the user list, so receivers read the
        // outcome by position.
        if (mCallback != null)
            mCallback.onTaskOver(new Object[]{errorInfo, userModels});
    }

    @SuppressLint("NewApi")
    public void start() {
        if (AppTools.isSupportThreadPool()) {
            executeOnExecutor(ExecutorHelper.getExecutorService());
        } else {
            execute();
        }
    }
}
