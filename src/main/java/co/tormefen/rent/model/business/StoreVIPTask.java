/*
 * Buys VIP status from the store off the main thread with no request arguments, routes recognised
 * error codes through ErrorTreat, and gives the error state and StoreVipResultModel to a callback.
 * Unlike the other store tasks, it does not implement Serializable.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.controller.utils.ErrorTreat;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.StoreVIPAPI;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.StoreVipResultModel;

public class StoreVIPTask extends AsyncTask<Void, Void, StoreVipResultModel> {
	Context context;
	StoreVIPAPI api;
	TaskOverCallback callback;
	
	//在主线程调用(回调函数，使用实现了TaskOverCallback接口类对象作为调用参数)
	public StoreVIPTask(Context context, TaskOverCallback callback) {
		this.context = context;
		this.callback = callback;
		this.api = new StoreVIPAPI(context);
	}

	//doInBackground方法 在后台开线程做事(http访问/文件读写/数据库操作)
	@Override
	protected StoreVipResultModel doInBackground(Void... params) {
		// StoreVIPAPI.buy takes no arguments, so the task needs no params.
		return this.api.buy();
	}
	//onPostExecute方法 在主线程执行，是doInBackground的后续
	@Override
	protected void onPostExecute(StoreVipResultModel data) {
		BaseAPI.ErrorInfo errorInfo = this.api.errorInfo;
		if (null != errorInfo && 0 != errorInfo.errorCode) {
			if (ErrorTreat.getInstance().isTreat(errorInfo.errorCode))
				ErrorTreat.getInstance().treat(errorInfo, this.context);
		}
		// The callback is called without a null check, after any ErrorTreat handling.
		this.callback.onTaskOver(errorInfo, data);
		
	}
	//开始执行，只可以在主线程调用
	@SuppressLint("NewApi")
	public void start(Void... params) {
		// Any params given to start are ignored, and the task is run with no arguments.
		if (AppTools.isSupportThreadPool()) {
			this.executeOnExecutor(ExecutorHelper.getExecutorService());
		} else {
			this.execute();
	}
}  
}
