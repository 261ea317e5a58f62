/*
 * Sends one error report to the server off the UI thread through ErrorReportAPI, with no result
 * and no callback; start() chooses between the shared executor and AsyncTask's default execution.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.http.api.ErrorReportAPI;
import co.tormefen.rent.pojo.dto.ErrorReportMethodParams;

import java.io.Serializable;

/**
 * error report task
 *
 */
public class ErrorReportTask extends AsyncTask<ErrorReportMethodParams, Void, Void> implements Serializable{

    Context context;
    ErrorReportAPI api;



    public ErrorReportTask(Context context) {
        this.context = context;

        api = new ErrorReportAPI(context);
    }

    @Override
    protected Void doInBackground(ErrorReportMethodParams... params) {

        // Only the first parameter is sent; start always passes exactly one.
        api.report(params[0]);

        return null;
    }


    @SuppressLint("NewApi")
    public void start(ErrorReportMethodParams errorReportMethodParams){

        if(AppTools.isSupportThreadPool()) {
            // The lint NewApi warning is suppressed for executeOnExecutor; which branch runs is
            // decided only by AppTools.isSupportThreadPool().
            this.executeOnExecutor(ExecutorHelper.getExecutorService(), errorReportMethodParams);
        } else {
            this.execute(errorReportMethodParams);
        }

    }
}
