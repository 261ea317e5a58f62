/*
 * Fetches questions for a QuestionsGetMethodParams via QuestionsGetAPI on a worker thread. It
 * returns a QuestionsReturnModel, together with the api's error info, to the callback on the UI
 * thread. Error codes are not passed to ErrorTreat here.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.QuestionsGetAPI;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.QuestionsReturnModel;
import co.tormefen.rent.pojo.dto.QuestionsGetMethodParams;

import java.io.Serializable;

public class GetQuestionsTask extends AsyncTask<QuestionsGetMethodParams, Void, QuestionsReturnModel> implements Serializable {

    Context mContext;
    TaskOverCallback mCallback;
    QuestionsGetAPI api;

    public GetQuestionsTask(Context context, TaskOverCallback callback){
        mContext = context;
        mCallback = callback;

        api = new QuestionsGetAPI(mContext);
    }

    /**
     * Only the first params object reaches getQuestions, so start needs at least one.
     */
    @Override
    protected QuestionsReturnModel doInBackground(QuestionsGetMethodParams... params) {
        return api.getQuestions(params[0]);
    }

    @Override
    protected void onPostExecute(QuestionsReturnModel returnModel) {
        BaseAPI.ErrorInfo errorInfo = api.errorInfo;

        // The pair goes out as a Serializable[], with the error info at index 0 and the model at
        // index 1. Nothing is sent if the callback is null.
        if(mCallback != null)
            mCallback.onTaskOver(new Serializable[]{errorInfo,returnModel});
    }

    @SuppressLint("NewApi")
    public void start(QuestionsGetMethodParams... params){
        if(AppTools.isSupportThreadPool()){
            executeOnExecutor(ExecutorHelper.getExecutorService(),params);
        }else{
            execute(params);
        }
    }

}
