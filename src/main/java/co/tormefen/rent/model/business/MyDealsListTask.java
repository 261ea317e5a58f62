package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.DealsListApi;
import co.tormefen.rent.pojo.DatesModel;
import co.tormefen.rent.pojo.dto.DealsListMethodParams;

import java.io.Serializable;
import java.util.List;

public class MyDealsListTask extends AsyncTask<DealsListMethodParams,Void,List<DatesModel>> implements Serializable {

    Context context;
    TaskOverCallback callback;
    DealsListApi api;

    public MyDealsListTask(Context context, TaskOverCallback callback) {
        this.context = context;
        this.callback = callback;
        this.api = new DealsListApi(context);

    }

    @Override
    protected List<DatesModel> doInBackground(DealsListMethodParams... params) {
        List<DatesModel> result = api.get(params[0]);
        return result;
    }

    @Override
    protected void onPostExecute(List<DatesModel> result) {
        callback.onTaskOver(new Object[]{api.errorInfo,result});
    }

    /**
     * 开始任务
     */
    @SuppressLint("NewApi")
    public void start(DealsListMethodParams... params){
        if (AppTools.isSupportThreadPool())
            this.executeOnExecutor(ExecutorHelper.getExecutorService(),params);
        else
            this.execute(params);
    }
}
