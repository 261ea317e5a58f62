/*
 * Runs StoreIdentifyUploadAPI.upload on a worker thread, then passes api.errorInfo to the callback
 * on the UI thread as the only element of the array, read as obj[0]. start picks the shared
 * executor when AppTools.isSupportThreadPool allows, and plain execute otherwise. Each instance
 * runs once.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.StoreIdentifyUploadAPI;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.StoreIdentifyUploadMethodParams;

import java.io.Serializable;

public class UploadIdentifyFileTask extends AsyncTask<StoreIdentifyUploadMethodParams, Void, Void> implements Serializable {
	StoreIdentifyUploadAPI api;
	TaskOverCallback callback;

	public UploadIdentifyFileTask(Context context, TaskOverCallback callback) {
		this.callback = callback;
		this.api = new StoreIdentifyUploadAPI(context);
	}

	@Override
	protected Void doInBackground(StoreIdentifyUploadMethodParams... params) {
		// Only the first params object is uploaded.
		this.api.upload(params[0]);
		return null;
	}

	@Override
	protected void onPostExecute(Void data) {
		if (this.callback != null) {
			this.callback.onTaskOver(new BaseAPI.ErrorInfo[]{this.api.errorInfo});
		}
	}

	@SuppressLint("NewApi")
	public void start(StoreIdentifyUploadMethodParams... params) {
		if (AppTools.isSupportThreadPool()) {
			this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
		} else {
			this.execute(params);
		}
	}
}
