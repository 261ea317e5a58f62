package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.InviteAPI;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.InviteMethodParams;

import java.io.Serializable;

public class InviteTask extends AsyncTask<InviteMethodParams,Void,Void> implements Serializable {
    Context mContext;
    TaskOverCallback mCallback;
    InviteAPI api;

    public InviteTask(Context mContext,TaskOverCallback mCallback) {
        this.mContext = mContext;
        this.mCallback=mCallback;
        this.api=new InviteAPI(mContext);
    }

    @Override
    protected Void doInBackground(InviteMethodParams... params) {
        api.invite(params[0]);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if(mCallback!=null)
            mCallback.onTaskOver(new BaseAPI.ErrorInfo[]{api.errorInfo});
    }

    /**
     * 开始任务
     */
    @SuppressLint("NewApi")
    public void start(InviteMethodParams... params){
        if (AppTools.isSupportThreadPool())
            this.executeOnExecutor(ExecutorHelper.getExecutorService(),params);
        else
            this.execute(params);
    }
}
