/*
 * Sends one settings change to the server off the main thread, then passes the API's error state
 * to a callback on the main thread. doInBackground runs the update through this task's own
 * SettingUpdateAPI, and onPostExecute reads that same object's errorInfo.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.SettingUpdateAPI;
import co.tormefen.rent.pojo.dto.SettingUpdateSingleMethodParams;

import java.io.Serializable;

/**
 * 功能:设置页面更新操作的后台任务任务类
 */
public class SettingUpdateTask extends AsyncTask<SettingUpdateSingleMethodParams, Void, Void> implements Serializable{
	
	Context context;
	SettingUpdateAPI api;
	TaskOverCallback callback;
	
	//在主线程调用(回调函数，使用实现了TaskOverCallback接口类对象作为调用参数)
	public SettingUpdateTask(Context context, TaskOverCallback callback) {
		this.context = context;
		this.callback = callback;
		this.api = new SettingUpdateAPI(context);
	}

	//doInBackground方法 在后台开线程做事(http访问/文件读写/数据库操作)
	@Override
	protected Void doInBackground(SettingUpdateSingleMethodParams... params) {
		// Without a context or params nothing is sent, but onPostExecute still runs and reports
		// the errorInfo of an API that made no request.
		if (null == context || null == params) return null;
		this.api.update(params[0]);
		return null;
	}

	//onPostExecute方法 在主线程执行，是doInBackground的后续
	@Override
	protected void onPostExecute(Void aVoid) {
		// A null callback is allowed, and the result is then dropped.
		if (null != this.callback)
			this.callback.onTaskOver(this.api.errorInfo);
	}

	//开始执行，只可以在主线程调用
	@SuppressLint("NewApi")
	public void start(SettingUpdateSingleMethodParams... params) {
		// With thread-pool support the task runs on ExecutorHelper's shared executor, otherwise
		// through plain execute. An AsyncTask instance runs only once, so each request needs a new
		// task.
		if (AppTools.isSupportThreadPool()) {
			this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
		} else {
			this.execute(params);
		}
	}
}
