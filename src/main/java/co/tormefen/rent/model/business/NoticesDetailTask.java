package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.NoticesDetailAPI;
import co.tormefen.rent.pojo.NoticeDetailResultModel;
import co.tormefen.rent.pojo.dto.NoticeDetailMethodParams;

import java.io.Serializable;

public class NoticesDetailTask extends AsyncTask<NoticeDetailMethodParams, Void, NoticeDetailResultModel> {


    Context mContext;
    TaskOverCallback mCallback;

    NoticesDetailAPI api;

    public NoticesDetailTask(Context mContext, TaskOverCallback mCallback) {
        this.mContext = mContext;
        this.mCallback = mCallback;
        this.api = new NoticesDetailAPI(mContext);
    }

    @Override
    protected NoticeDetailResultModel doInBackground(NoticeDetailMethodParams... params) {
        NoticeDetailResultModel result = api.getDetail(params[0]);
        return result;
    }

    @Override
    protected void onPostExecute(NoticeDetailResultModel noticeDetailResultModel) {
        if (mCallback != null)
            mCallback.onTaskOver(new Serializable[]{api.errorInfo, noticeDetailResultModel});
    }

    /**
     * 开始任务
     */
    @SuppressLint("NewApi")
    public void start(NoticeDetailMethodParams... params) {
        if (AppTools.isSupportThreadPool())
            this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        else
            this.execute(params);
    }

}
