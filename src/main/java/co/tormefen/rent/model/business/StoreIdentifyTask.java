/*
 * Buys an identity item from the store off the main thread, lets ErrorTreat handle recognised
 * error codes, then passes the error state and StoreIdentifyResultModel to a callback. The task
 * owns one StoreIdentifyAPI whose errorInfo, set during buy, is read in onPostExecute on the main
 * thread.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.controller.utils.ErrorTreat;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.StoreIdentifyAPI;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.StoreIdentifyResultModel;
import co.tormefen.rent.pojo.dto.StoreIdentifyMethodParams;

import java.io.Serializable;

public class StoreIdentifyTask extends AsyncTask<StoreIdentifyMethodParams, Void, StoreIdentifyResultModel> implements Serializable {
	Context context;
	StoreIdentifyAPI api;
	TaskOverCallback callback;
	
	//在主线程调用(回调函数，使用实现了TaskOverCallback接口类对象作为调用参数)
	public StoreIdentifyTask(Context context, TaskOverCallback callback) {
		this.context = context;
		this.callback = callback;
		this.api = new StoreIdentifyAPI(context);
	}

	//doInBackground方法 在后台开线程做事(http访问/文件读写/数据库操作)
	@Override
	protected StoreIdentifyResultModel doInBackground(StoreIdentifyMethodParams... params) {
		// Only the first params element is sent, and a null result is passed on unchanged.
		return this.api.buy(params[0]);
	}

	//onPostExecute方法 在主线程执行，是doInBackground的后续
	@Override
	protected void onPostExecute(StoreIdentifyResultModel data) {
		BaseAPI.ErrorInfo errorInfo = this.api.errorInfo;
		// ErrorTreat sees only non-zero codes that isTreat accepts, and it runs before the
		// callback, so its handling comes first.
		if (null != errorInfo && 0 != errorInfo.errorCode) {
			if (ErrorTreat.getInstance().isTreat(errorInfo.errorCode))
				ErrorTreat.getInstance().treat(errorInfo, this.context);
		}
		// The callback is not null-checked and receives the error and data even after ErrorTreat
		// has acted.
		this.callback.onTaskOver(errorInfo, data);
	}
	//开始执行，只可以在主线程调用
	@SuppressLint("NewApi")
	public void start(StoreIdentifyMethodParams... params) {
		if (AppTools.isSupportThreadPool()) {
			this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
		} else {
			this.execute(params);
		}
	}
}
