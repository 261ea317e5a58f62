/*
 * Requests a video verification asset from the server off the main thread and reports only the
 * error state to a callback on the main thread. doInBackground calls
 * StoreVerifyVideoAssetAPI.getAsset and discards any return value. The outcome reaches the caller
 * through errorInfo alone, after ErrorTreat has handled recognised non-zero codes.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.controller.utils.ErrorTreat;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.StoreVerifyVideoAssetAPI;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.VerifyVideoAssetMethodParams;

import java.io.Serializable;

/**
 * 功能:获取视频验证的凭证
 */
public class StoreVerifyVideoAssetTask extends AsyncTask<
			VerifyVideoAssetMethodParams, Void, Void> implements Serializable{
	
	Context	  context;
	StoreVerifyVideoAssetAPI api;
	TaskOverCallback callback;
	
	//在主线程调用(回调函数，使用实现了TaskOverCallback接口类对象作为调用参数)
	public StoreVerifyVideoAssetTask(Context context, TaskOverCallback callback) {
		this.context	= context;
		this.callback	= callback;
		this.api		= new StoreVerifyVideoAssetAPI(context);
	}

	//doInBackground方法 在后台开线程做事(http访问/文件读写/数据库操作)
	@Override
	protected Void doInBackground(VerifyVideoAssetMethodParams... params) {
		// Only the first params element is sent.
		this.api.getAsset(params[0]);
		return null;
	}

	//onPostExecute方法 在主线程执行，是doInBackground的后续
	@Override
	protected void onPostExecute(Void data) {
		BaseAPI.ErrorInfo errorInfo = this.api.errorInfo;
		if (null != errorInfo && 0 != errorInfo.errorCode) {
			// ErrorTreat acts before the callback, and only for codes isTreat accepts.
			if (ErrorTreat.getInstance().isTreat(errorInfo.errorCode))
				ErrorTreat.getInstance().treat(errorInfo, this.context);
		}
		// A null callback is allowed, and ErrorTreat above still runs in that case.
		if (null != callback)
			this.callback.onTaskOver(errorInfo);
	}
	//开始执行，只可以在主线程调用
	@SuppressLint("NewApi")
	public void start(VerifyVideoAssetMethodParams... params) {
		if (AppTools.isSupportThreadPool()) {
			this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
		} else {
			this.execute(params);
		}
	}
}
