/*
 * Registers a customer off the main thread and passes SignUpAPI's Boolean result and error state
 * to a callback on the main thread; the class is marked deprecated. Only the first params element
 * is sent, and each task instance can be started once.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.SignUpAPI;
import co.tormefen.rent.pojo.dto.SignUpAPIParams;

import java.io.Serializable;

/**
 * 功能:客户注册操作的后台任务任务类
 */
@Deprecated
public class SignUpTask extends AsyncTask<SignUpAPIParams, Void, Boolean> implements Serializable{
	
	SignUpAPI api;
	TaskOverCallback callback;
	Context context;
	
	//在主线程调用(回调函数，使用实现了TaskOverCallback接口类对象作为调用参数)
	public SignUpTask(Context context, TaskOverCallback callback) {
		this.callback = callback;
		this.context = context;
		this.api = new SignUpAPI(context);
	}

	//doInBackground方法 在后台开线程做事(http访问/文件读写/数据库操作)
	@Override
	protected Boolean doInBackground(SignUpAPIParams... params) {
		return api.signUp(params[0]);
	}

	//onPostExecute方法 在主线程执行，是doInBackground的后续
	@Override
	protected void onPostExecute(Boolean data) {
		// The callback has no null check and gets the result unchanged on success and on error
		// alike.
		this.callback.onTaskOver(this.api.errorInfo, data);
	}


	//开始执行，只可以在主线程调用
	@SuppressLint("NewApi")
	public void start(SignUpAPIParams... params) {
		if (AppTools.isSupportThreadPool()) {
			this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
		} else {
			this.execute(params);
		}
	}
}
