/*
 * Buys the store's video service off the main thread, routes recognised error codes to ErrorTreat,
 * and passes the error state and StoreVideoResultModel to a callback on the main thread. start
 * takes no arguments, since StoreVideoAPI.buy needs none, and must be called once per task.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.controller.utils.ErrorTreat;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.StoreVideoAPI;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.StoreVideoResultModel;

import java.io.Serializable;

/**
 * 功能:商店购买视频服务的后台任务类
 */
public class StoreVideoTask extends AsyncTask<Void, Void, StoreVideoResultModel> implements Serializable{
	Context context;
	StoreVideoAPI api;
	TaskOverCallback callback;
	
	//在主线程调用(回调函数，使用实现了TaskOverCallback接口类对象作为调用参数)
	public StoreVideoTask(Context context, TaskOverCallback callback) {
		this.context = context;
		this.callback = callback;
		this.api = new StoreVideoAPI(context);
	}

	//doInBackground方法 在后台开线程做事(http访问/文件读写/数据库操作)
	@Override
	protected StoreVideoResultModel doInBackground(Void... params) {
		// The model is returned as is, so a null model reaches the callback unchanged.
		return this.api.buy();
	}

	//onPostExecute方法 在主线程执行，是doInBackground的后续
	@Override
	protected void onPostExecute(StoreVideoResultModel data) {
		BaseAPI.ErrorInfo errorInfo = this.api.errorInfo;
		// Only non-zero codes that isTreat accepts reach ErrorTreat.
		if (null != errorInfo && 0 != errorInfo.errorCode) {
			if (ErrorTreat.getInstance().isTreat(errorInfo.errorCode))
				ErrorTreat.getInstance().treat(errorInfo, this.context);
		}
		// A null callback is allowed, and ErrorTreat still runs first.
		if (null != this.callback)
			this.callback.onTaskOver(errorInfo, data);
	}
	//开始执行，只可以在主线程调用
	@SuppressLint("NewApi")
	public void start() {
		if (AppTools.isSupportThreadPool()) {
			this.executeOnExecutor(ExecutorHelper.getExecutorService());
		} else {
			this.execute();
		}
	}
}
