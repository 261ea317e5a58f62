package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.controller.utils.ErrorTreat;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.PhotoLikeAPI;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.PhotoLikeMethodParams;

import java.io.Serializable;

/**
 * 点赞/取消赞
 */
public class LikePhotoTask extends
        AsyncTask<PhotoLikeMethodParams, Void, Void> implements Serializable {

    Context context;
    TaskOverCallback callback;

    PhotoLikeAPI api;

    /**
     * 构造方法
     *
     * @param context   上下文
     * @param photoId   photo id
     * @param callback  回调
     */
    public LikePhotoTask(Context context, Integer photoId, TaskOverCallback callback) {
        this.context = context;
        this.callback = callback;
        this.api = new PhotoLikeAPI(context, photoId);
    }

    @Override
    protected Void doInBackground(PhotoLikeMethodParams... params) {
        this.api.likeOrDont(params[0]);
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        BaseAPI.ErrorInfo errorInfo = this.api.errorInfo;
        if (errorInfo != null) {
            if (errorInfo.errorCode != 0) {
                if (ErrorTreat.getInstance().isTreat(errorInfo.errorCode)) {
                    ErrorTreat.getInstance().treat(errorInfo, this.context);
                }
            }
        }
        callback.onTaskOver(new BaseAPI.ErrorInfo[]{errorInfo});

    }

    /**
     * 开始任务
     */
    @SuppressLint("NewApi")
    public void start(PhotoLikeMethodParams... params) {
        if (AppTools.isSupportThreadPool())
            this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        else
            this.execute(params);
    }
}
