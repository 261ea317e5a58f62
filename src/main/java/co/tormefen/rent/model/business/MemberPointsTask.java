package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.MemberPointAPI;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.MemberPointModel;

public class MemberPointsTask extends AsyncTask<Void, Void, MemberPointModel> {
    Context mContext;
    MemberPointAPI api;
    TaskOverCallback mCallback;

    public MemberPointsTask(Context mContext, TaskOverCallback mCallback) {
        this.mContext = mContext;
        this.mCallback = mCallback;
        api = new MemberPointAPI(mContext);
    }

    @Override
    protected MemberPointModel doInBackground(Void... params) {
        MemberPointModel result = api.get();
        return result;
    }

    @Override
    protected void onPostExecute(MemberPointModel memberPointModel) {
        BaseAPI.ErrorInfo errorInfo = api.errorInfo;
        if (mCallback != null)
            mCallback.onTaskOver(new Object[]{errorInfo, memberPointModel});
    }

    /**
     * 开始任务
     */
    @SuppressLint("NewApi")
    public void start() {
        if (AppTools.isSupportThreadPool())
            this.executeOnExecutor(ExecutorHelper.getExecutorService());
        else
            this.execute();
    }
}
