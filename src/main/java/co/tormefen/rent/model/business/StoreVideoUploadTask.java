/*
 * Uploads a video for the store off the main thread, then reports only the upload API's error
 * state to a callback on the main thread. No data is returned, so the caller judges the outcome
 * from the errorInfo that StoreVideoUploadAPI left after upload. Errors are not passed to
 * ErrorTreat.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.StoreVideoUploadAPI;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.StoreVideoUploadMethodParams;

import java.io.Serializable;

public class StoreVideoUploadTask extends AsyncTask<StoreVideoUploadMethodParams, Void, Void> implements Serializable{
	Context context;
	StoreVideoUploadAPI api;
	TaskOverCallback callback;
	
	//在主线程调用(回调函数，使用实现了TaskOverCallback接口类对象作为调用参数)
	public StoreVideoUploadTask(Context context, TaskOverCallback callback) {
		this.context = context;
		this.callback = callback;
		this.api = new StoreVideoUploadAPI(context);
	}

	//doInBackground方法 在后台开线程做事(http访问/文件读写/数据库操作)
	@Override
	protected Void doInBackground(StoreVideoUploadMethodParams... params) {
		// Only the first params element is sent.
		this.api.upload(params[0]);
		return null;
	}

	//onPostExecute方法 在主线程执行，是doInBackground的后续
	@Override
	protected void onPostExecute(Void data) {
		BaseAPI.ErrorInfo errorInfo = this.api.errorInfo;
		// The callback is called without a null check, so one must be supplied.
		this.callback.onTaskOver(errorInfo);
	}
	//开始执行，只可以在主线程调用
	@SuppressLint("NewApi")
	public void start(StoreVideoUploadMethodParams... params) {
		// An AsyncTask runs once, so calling start a second time on the same instance fails.
		if (AppTools.isSupportThreadPool()) {
			this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
		} else {
			this.execute(params);
		}
	}

}
