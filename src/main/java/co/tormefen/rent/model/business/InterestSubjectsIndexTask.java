package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.InterestSubjectsIndexAPI;
import co.tormefen.rent.pojo.InterestSubjectModel;
import co.tormefen.rent.pojo.dto.InterestSubjectIndexParams;

import java.util.List;

public class InterestSubjectsIndexTask extends AsyncTask<InterestSubjectIndexParams,Void,List<InterestSubjectModel>> {
    Context mContext;
    InterestSubjectsIndexAPI api;
    TaskOverCallback mCallback;

    public InterestSubjectsIndexTask(Context mContext, TaskOverCallback mCallback) {
        this.mContext = mContext;
        this.mCallback = mCallback;
        api=new InterestSubjectsIndexAPI(mContext);
    }

    @Override
    protected List<InterestSubjectModel> doInBackground(InterestSubjectIndexParams... params) {
        List<InterestSubjectModel> result=api.getSubjects(params[0]);
        return result;
    }

    @Override
    protected void onPostExecute(List<InterestSubjectModel> interestSubjectModels) {
        if(mCallback!=null)
            mCallback.onTaskOver(new Object[]{api.errorInfo,interestSubjectModels});
    }

    @SuppressLint("NewApi")
    public void start(InterestSubjectIndexParams... params){
        if (AppTools.isSupportThreadPool())
            this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        else
            this.execute(params);
    }
}
