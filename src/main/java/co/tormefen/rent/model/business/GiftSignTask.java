/*
 * Sends a sign request through GiftSignAPI in the background, then on the main thread lets
 * ErrorTreat handle any error code it recognises before passing the error info to the callback.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.controller.utils.ErrorTreat;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.GiftSignAPI;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.PostDateOrGiftSignUpOrCancelParams;

@Deprecated
public class GiftSignTask extends AsyncTask<PostDateOrGiftSignUpOrCancelParams, Void, Void> {
    Context context;
    TaskOverCallback callback;
    GiftSignAPI api;

    public GiftSignTask(Context context, TaskOverCallback callback){
        this.context = context;
        this.callback = callback;
        this.api = new GiftSignAPI(context);
    }

    @Override
    protected Void doInBackground(PostDateOrGiftSignUpOrCancelParams... params) {
        api.sign(params[0]);
        // No result is produced here; the only outcome reported is api.errorInfo.
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        BaseAPI.ErrorInfo errorInfo = api.errorInfo;
        // ErrorTreat is consulted only when errorInfo exists, its errorCode is non-zero and
        // isTreat accepts that code; a code of 0 skips this block.
        if(errorInfo != null){// 错误提示处理
            if(errorInfo.errorCode != 0){
                if(ErrorTreat.getInstance().isTreat(errorInfo.errorCode))
                    ErrorTreat.getInstance().treat(errorInfo, context);
            }
        }
        // The callback is called without a null check, so a non-null callback must be supplied; it
        // receives the error info even after ErrorTreat has handled it.
        callback.onTaskOver(new BaseAPI.ErrorInfo[]{errorInfo});
    }

    @SuppressLint("NewApi")
    public void start(PostDateOrGiftSignUpOrCancelParams... params){
        if(AppTools.isSupportThreadPool())
            executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        else
            execute(params);
    }
}
