/*
 * Downloads the file at the URL fixed in the constructor on a background thread through the
 * DownloadFileUtil singleton, then passes that URL to the callback in a one-element String array.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.common.tools.DownloadFileUtil;
import co.tormefen.rent.model.business.callback.TaskOverCallback;

public class GifDownloadTask extends AsyncTask<Void, Void, String>{

    Context mContext;
    TaskOverCallback mCallback;
    String mUrl;

    public GifDownloadTask(Context context, TaskOverCallback callback, String url){
        mContext = context;
        mCallback = callback;
        mUrl = url;
    }

    @Override
    protected String doInBackground(Void... params) {
        // Any value that download returns is ignored, so the task's result is always the input
        // URL.
        DownloadFileUtil.getInstance(mContext).download(mUrl);
        return mUrl;
    }

    @Override
    protected void onPostExecute(String s) {
        if (mCallback != null) {
            mCallback.onTaskOver(new String[]{s});
        }
    }

    @SuppressLint("NewApi")
    public void start(){
        if(AppTools.isSupportThreadPool())
            executeOnExecutor(ExecutorHelper.getExecutorService());
        else
            execute();
    }
}
