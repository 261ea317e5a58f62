/*
 * Buys the store's tyrant status off the main thread, passes recognised error codes to ErrorTreat,
 * then gives the error state and StoreTyrantResultModel to a callback on the main thread. Each
 * task owns one StoreTyrantAPI whose errorInfo is filled during buy and read afterwards in
 * onPostExecute.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.controller.utils.ErrorTreat;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.StoreTyrantAPI;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.StoreTyrantResultModel;
import co.tormefen.rent.pojo.dto.StoreTyrantMethodParams;

import java.io.Serializable;

/**
 * 功能:商店购买土豪身份的后台任务类
 */
public class StoreTyrantTask extends AsyncTask<StoreTyrantMethodParams, Void, StoreTyrantResultModel> implements Serializable{
	Context context;
	StoreTyrantAPI api;
	TaskOverCallback callback;
	
	//在主线程调用(回调函数，使用实现了TaskOverCallback接口类对象作为调用参数)
	public StoreTyrantTask(Context context, TaskOverCallback callback) {
		this.context = context;
		this.callback = callback;
		this.api = new StoreTyrantAPI(context);
	}

	//doInBackground方法 在后台开线程做事(http访问/文件读写/数据库操作)
	@Override
	protected StoreTyrantResultModel doInBackground(StoreTyrantMethodParams... params) {
		// Only the first params element is sent, and the model goes to the callback unchanged,
		// null included.
		return this.api.buy(params[0]);
	}

	//onPostExecute方法 在主线程执行，是doInBackground的后续
	@Override
	protected void onPostExecute(StoreTyrantResultModel data) {
		BaseAPI.ErrorInfo errorInfo = this.api.errorInfo;
		// A zero code means success and skips ErrorTreat. Non-zero codes go to ErrorTreat only if
		// isTreat accepts them.
		if (null != errorInfo && 0 != errorInfo.errorCode) {
			if (ErrorTreat.getInstance().isTreat(errorInfo.errorCode))
				ErrorTreat.getInstance().treat(errorInfo, this.context);
		}
		// The callback must not be null, since it is called without a check.
		this.callback.onTaskOver(errorInfo, data);
	}
	//开始执行，只可以在主线程调用
	@SuppressLint("NewApi")
	public void start(StoreTyrantMethodParams... params) {
		if (AppTools.isSupportThreadPool()) {
			this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
		} else {
			this.execute(params);
		}
	}
}
