package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.RetrieveLocationAPI;
import co.tormefen.rent.pojo.dto.JudgeGEOMethodParams;

import java.io.Serializable;

/**
 * 判断经纬度任务
 */
public class JudgeGEOTask extends AsyncTask<JudgeGEOMethodParams, Void, String[]> implements
        Serializable {

    Context context;
    TaskOverCallback callback;

    RetrieveLocationAPI api;

    /**
     * 构造方法
     *
     * @param context  上下文，用于调用
     * @param callback 回调接口，用于回调结果
     */
    public JudgeGEOTask(Context context, TaskOverCallback callback) {
        this.context = context;
        this.callback = callback;
        this.api = new RetrieveLocationAPI(context);
    }

    @Override
    protected String[] doInBackground(JudgeGEOMethodParams... params) {
        String[] result = this.api.judgeGEO(params[0]);
        return result;
    }

    @Override
    protected void onPostExecute(String[] result) {
        if (callback != null) {
            callback.onTaskOver(result);
        }
    }

    /**
     * 开始任务
     */
    @SuppressLint("NewApi")
    public void start(JudgeGEOMethodParams... params) {
        if (AppTools.isSupportThreadPool()) {
            this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        } else {
            this.execute(params);
        }
    }
}
