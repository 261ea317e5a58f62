/*
 * Creates a store order off the main thread, then on the main thread reports the order number to a
 * callback and launches the UnionPay plugin with it. doInBackground returns StoreOrderAPI's model.
 * onPostExecute first calls the callback with the error state and the model's ptn, then starts
 * payment only when the order request had a zero error code.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.StoreOrderAPI;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.StoreOrderModel;
import co.tormefen.rent.pojo.dto.StoreOrderMethodParams;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.Serializable;

/**
 * 功能:银联支付（分后台执行和UI执行两部分）
 * 后台网络提交(Background)
 * 银联插件UI操作
 */
public class StoreOrderAndUnionPayTask extends AsyncTask<StoreOrderMethodParams, Void, StoreOrderModel> implements Serializable{
	
	Context context;
	StoreOrderAPI api;
	TaskOverCallback callback;
	
	//在主线程调用(回调函数，使用实现了TaskOverCallback接口类对象作为调用参数)
	public StoreOrderAndUnionPayTask(Context context, TaskOverCallback callback) {
		this.context  = context;
		this.callback = callback;
		this.api	  = new StoreOrderAPI(context);
	}

	//doInBackground方法 在后台开线程做事(http访问/文件读写/数据库操作)
	@Override
	protected StoreOrderModel doInBackground(StoreOrderMethodParams... params) {
		// Only the first params element is sent. The full model is kept so that onPostExecute can
		// read its ptn.
		StoreOrderModel model = api.buy(params[0]);
		return model;
	}

	//onPostExecute方法 在主线程执行，是doInBackground的后续
	@Override
	protected void onPostExecute(StoreOrderModel data) {
		// The payment step below reads errorCode from this object directly, so it relies on the
		// API holding an errorInfo after buy.
		BaseAPI.ErrorInfo errorInfo = this.api.errorInfo;
		if (null != this.callback) {
			// The callback gets only ptn, or null when no model came back, and it runs before the
			// plugin is launched.
			this.callback.onTaskOver(errorInfo, null != data ? data.ptn : null);
		}
		//UI调起银联支付
		if (errorInfo.errorCode == 0) {
			// The plugin is started only on success with a returned order number; the context must
			// be an Activity.
			if (null != data && null != data.ptn)
				UPPayAssistEx.startPayByJAR((Activity)this.context, PayActivity.class, null, null,
					data.ptn, "00");	
		}
	}
	//开始执行，只可以在主线程调用
	@SuppressLint("NewApi")
	public void start(StoreOrderMethodParams... params) {
		if (AppTools.isSupportThreadPool()) {
			this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
		} else {
			this.execute(params);
		}
	}
}
