/*
 * Fetches share data for a social action off the main thread and hands the ShareDataModel and the
 * API's error state to a callback on the main thread. doInBackground passes the first params
 * element to SnsActionAPI.get and returns its model unchanged. start must be called once per task.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.SnsActionAPI;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.ShareDataModel;
import co.tormefen.rent.pojo.dto.SnsActionMethodParams;

import java.io.Serializable;

public class SnsActionTask extends AsyncTask<SnsActionMethodParams, Void, ShareDataModel> implements Serializable{
	Context context;
	SnsActionAPI api;
	TaskOverCallback callback;
	
	//在主线程调用(回调函数，使用实现了TaskOverCallback接口类对象作为调用参数)
	public SnsActionTask(Context context, TaskOverCallback callback) {
		this.context = context;
		this.callback = callback;
		this.api = new SnsActionAPI(context);
	}

	//doInBackground方法 在后台开线程做事(http访问/文件读写/数据库操作)
	@Override
	protected ShareDataModel doInBackground(SnsActionMethodParams... params) {
		// A null model is passed through as is, and the callback judges failure by errorInfo.
		return this.api.get(params[0]);
	}

	//onPostExecute方法 在主线程执行，是doInBackground的后续
	@Override
	protected void onPostExecute(ShareDataModel data) {
		BaseAPI.ErrorInfo errorInfo = this.api.errorInfo;
		// A null callback is allowed and drops the result. Errors here are not routed through
		// ErrorTreat.
		if (null != this.callback)
			this.callback.onTaskOver(errorInfo, data);
	}
	//开始执行，只可以在主线程调用
	@SuppressLint("NewApi")
	public void start(SnsActionMethodParams... params) {
		if (AppTools.isSupportThreadPool()) {
			this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
		} else {
			this.execute(params);
		}
	}
}
