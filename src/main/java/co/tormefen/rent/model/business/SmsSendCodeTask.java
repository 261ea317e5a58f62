/*
 * Asks the server to send an SMS verification code off the main thread, then reports only the
 * API's error state to a callback on the main thread. The task returns no data, so success or
 * failure is judged from the errorInfo SmsSendCodeAPI left after send.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.SmsSendCodeAPI;
import co.tormefen.rent.pojo.dto.SmsSendCodeParams;

import java.io.Serializable;

/**
 * 功能:发送短信验证码的后台任务任务类
 */
public class SmsSendCodeTask extends AsyncTask<SmsSendCodeParams, Void, Void> implements Serializable{
	
	Context	     context;
	SmsSendCodeAPI api;
	TaskOverCallback callback;
	
	//在主线程调用(回调函数，使用实现了TaskOverCallback接口类对象作为调用参数)
	public SmsSendCodeTask(Context context, TaskOverCallback callback) {
		this.context = context;
		this.callback = callback;
		this.api = new SmsSendCodeAPI(context);
	}

	//doInBackground方法 在后台开线程做事(http访问/文件读写/数据库操作)
	@Override
	protected Void doInBackground(SmsSendCodeParams... params) {
		// Only the first params element is used.
		this.api.send(params[0]);
		return null;
	}

	//onPostExecute方法 在主线程执行，是doInBackground的后续
	@Override
	protected void onPostExecute(Void data) {
		// No ErrorTreat step runs here, and the callback must not be null since it is called
		// without a check.
		this.callback.onTaskOver(this.api.errorInfo);
	}
	//开始执行，只可以在主线程调用
	@SuppressLint("NewApi")
	public void start(SmsSendCodeParams... params) {
		if (AppTools.isSupportThreadPool()) {
			this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
		} else {
			this.execute(params);
		}
	}
}
