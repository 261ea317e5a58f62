/*
 * Fetches a notice list for the given NoticesListMethodParams via NoticesListAPI on a worker
 * thread. It reports the error info and the list to the callback on the UI thread and leaves error
 * codes to the callback.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.NoticesListAPI;
import co.tormefen.rent.pojo.NoticeModel;
import co.tormefen.rent.pojo.dto.NoticesListMethodParams;

import java.io.Serializable;
import java.util.List;

public class GetNoticesListTask extends AsyncTask<NoticesListMethodParams, Void, List<NoticeModel>> implements Serializable{

    Context context;
    TaskOverCallback callback;

    NoticesListAPI api;

    public GetNoticesListTask(Context context, TaskOverCallback callback){
        this.context = context;
        this.callback = callback;

        api = new NoticesListAPI(context);
    }

    /**
     * Only the first params object is sent, so calling start with none makes params[0] throw.
     */
    @Override
    protected List<NoticeModel> doInBackground(NoticesListMethodParams... params) {
        return api.get(params[0]);
    }

    @Override
    protected void onPostExecute(List<NoticeModel> result) {
        // No null check guards the callback, so the constructor must receive a non-null one.
        callback.onTaskOver(new Object[]{api.errorInfo, result});
    }

    @SuppressLint("NewApi")
    public void start(NoticesListMethodParams... params){
        if(AppTools.isSupportThreadPool()){
            executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        }else{
            execute(params);
        }
    }
}
