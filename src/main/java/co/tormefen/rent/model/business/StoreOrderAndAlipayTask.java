/*
 * Creates a store order on the server and then pays it through the Alipay SDK, both off the main
 * thread, before giving the pay result string to a callback. doInBackground calls
 * StoreOrderAPI.buy, takes the order info string from the model and passes it to PayTask.pay.
 * onPostExecute reports the order API's errorInfo together with that string.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.StoreOrderAPI;
import co.tormefen.rent.pojo.StoreOrderModel;
import co.tormefen.rent.pojo.dto.StoreOrderMethodParams;

import com.alipay.sdk.app.PayTask;

import java.io.Serializable;

/**
 * 功能:支付宝支付
 */
public class StoreOrderAndAlipayTask extends AsyncTask<StoreOrderMethodParams, Void, String> implements Serializable{
	
	Context context;
	Handler uiHandler;
	StoreOrderAPI api;
	TaskOverCallback callback;
	
	//在主线程调用(回调函数，使用实现了TaskOverCallback接口类对象作为调用参数)
	public StoreOrderAndAlipayTask(Context context, TaskOverCallback callback, Handler uiHandler) {
		this.context = context;
		this.callback = callback;
		this.uiHandler = uiHandler;
		this.api = new StoreOrderAPI(context);
	}

	//doInBackground方法 在后台开线程做事(http访问/文件读写/数据库操作)
	@Override
	protected String doInBackground(StoreOrderMethodParams... params) {
		StoreOrderModel model = this.api.buy(params[0]);
		// A missing order or an empty order string ends the task with a null result, and payment
		// is never started.
		if (null == model) return null;
		String str = model.order_info_str;
		if (null == str || str.length() <= 0) return null;
		//这里提交支付宝
		Activity activity = (Activity)this.context;
		PayTask alipay = new PayTask(activity);
		// pay waits for the payment flow and returns its result string, so it belongs on this
		// background thread.
		String	result	= alipay.pay(str);
		return result;
	}

	//onPostExecute方法 在主线程执行，是doInBackground的后续
	@Override
	protected void onPostExecute(String data) {
		// errorInfo covers only the order request, so a payment failure shows only in the result
		// string.
		this.callback.onTaskOver(this.api.errorInfo, data);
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
