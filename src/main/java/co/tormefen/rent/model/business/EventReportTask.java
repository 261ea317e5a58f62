/*
 * Reports an event to the server on a background thread through EventReportAPI; nothing is
 * returned and onPostExecute does nothing, so the caller gets no completion signal.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.http.api.EventReportAPI;
import co.tormefen.rent.pojo.dto.EventReportMethodParams;

/**
 * event report task
 */
public class EventReportTask extends AsyncTask<EventReportMethodParams, Void, Void>{

    Context mContext;
    EventReportAPI api;

    public EventReportTask(Context context) {
        mContext = context;
        api = new EventReportAPI(mContext);
    }

    @Override
    protected Void doInBackground(EventReportMethodParams... params) {

        // Only params[0] is reported; extra arguments to start are ignored, and calling start with
        // none throws ArrayIndexOutOfBoundsException on the background thread.
        api.report(params[0]);

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {

    }

    @SuppressLint("NewApi")
    public void start(EventReportMethodParams... params){
        if(AppTools.isSupportThreadPool()) {
            this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        } else {
            this.execute(params);
        }
    }
}
