/*
 * Pays the orders passed as payOrder through Alipay or UnionPay and finishes with RESULT_OK once
 * payment is confirmed. A button tap builds StoreOrderMethodParams from the parsed order array and
 * the chosen gateway. The Alipay task returns the client's result string, which
 * getAlipayResultValue reads for the status and the memo. The UnionPay task only returns a trade
 * number; the real result arrives later in onActivityResult, which notifies the server on a
 * background thread and then reports success. resultTv shows any unfinished or failed outcome and
 * is hidden at the start of each attempt.
 */
package co.tormefen.rent.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.controller.activity.sup.BaseActivity;
import co.tormefen.rent.model.business.StoreOrderAndAlipayTask;
import co.tormefen.rent.model.business.StoreOrderAndUnionPayTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.UnionPayReturnAPI;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.StoreOrderMethodParams;
import co.tormefen.rent.pojo.dto.UnionPayReturnMethodParams;
import co.tormefen.rent.pojo.enums.EPayGateway;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 选择支付方式（支付宝或银联）支付 payOrder 中的订单（JSON 数组 [{id,type}]），付清后返回 RESULT_OK
 */
public class PayTypeChoiceActivity extends BaseActivity implements View.OnClickListener {

	/** 支付宝的支付成功状态码 */
	private static final String ALIPAY_STATUS_SUCCESS = "9000";

	/**
	 * Stays null if the extra is missing or is not a JSON array; buildParams still passes it along
	 * as it is.
	 */
	JSONArray orders;
	/** 银联交易流水号，取到后才等待银联的支付结果 */
	String unionPayTn;

	Button alipayBtn;
	Button unionPayBtn;
	TextView resultTv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentV();
		initTitle(-1);

		String payOrder = getIntent().getStringExtra("payOrder");
		if (payOrder != null) {
			try {
				orders = new JSONArray(payOrder);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		alipayBtn = (Button) findViewById(R.id.activity_pay_type_choice_alipay_btn);
		unionPayBtn = (Button) findViewById(R.id.activity_pay_type_choice_unionpay_btn);
		resultTv = (TextView) findViewById(R.id.activity_pay_type_choice_result_tv);
		alipayBtn.setOnClickListener(this);
		unionPayBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_pay_type_choice_alipay_btn:
			payByAlipay();
			break;
		case R.id.activity_pay_type_choice_unionpay_btn:
			payByUnionPay();
			break;
		}
	}

	private StoreOrderMethodParams buildParams(EPayGateway gateway) {
		StoreOrderMethodParams params = new StoreOrderMethodParams();
		params.orders = orders;
		params.action_type = gateway;
		return params;
	}

	private void payByAlipay() {
		resultTv.setVisibility(View.GONE);
		showProgressBar(R.string.loading, false);
		new StoreOrderAndAlipayTask(mContext, new TaskOverCallback() {
			@Override
			public <T> void onTaskOver(T... obj) {
				hideProgressBar();
				BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
				String result = (String) obj[1];
				// A null result means no payment result came back. Only status 9000 counts as
				// success; any other status shows the unfinished text, followed by the memo when
				// there is one.
				if (result == null) {
					showOrderFailed(errorInfo);
				} else if (ALIPAY_STATUS_SUCCESS.equals(getAlipayResultValue(result, "resultStatus"))) {
					paySuccess();
				} else {
					String memo = getAlipayResultValue(result, "memo");
					showResult(memo != null && memo.length() > 0 ? getString(R.string.pay_unfinished) + "：" + memo
							: getString(R.string.pay_unfinished));
				}
			}
		}, mHandler).start(buildParams(EPayGateway.ALIPAY_MOBILE));
	}

	private void payByUnionPay() {
		resultTv.setVisibility(View.GONE);
		// Reset so that onActivityResult ignores results until this attempt yields a new trade
		// number.
		unionPayTn = null;
		showProgressBar(R.string.loading, false);
		new StoreOrderAndUnionPayTask(mContext, new TaskOverCallback() {
			@Override
			public <T> void onTaskOver(T... obj) {
				hideProgressBar();
				BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
				String tn = (String) obj[1];
				// A trade number counts only when it comes with an error code of 0.
				if (errorInfo != null && errorInfo.errorCode == 0 && tn != null) {
					// 银联控件返回支付结果之前，订单仍未付清
					unionPayTn = tn;
					showResult(getString(R.string.pay_unfinished));
				} else {
					showOrderFailed(errorInfo);
				}
			}
		}).start(buildParams(EPayGateway.UNION_MOBILE));
	}

	/**
	 * 银联控件的支付结果：pay_result 为 success、fail 或 cancel
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are read only while a trade number is pending and the returned intent carries
		// extras.
		if (unionPayTn != null && data != null && data.getExtras() != null) {
			String payResult = data.getExtras().getString("pay_result");
			if ("success".equalsIgnoreCase(payResult)) {
				final String tn = unionPayTn;
				// 通知服务器支付完成
				new Thread() {
					@Override
					public void run() {
						UnionPayReturnMethodParams params = new UnionPayReturnMethodParams();
						params.chongai_order_no = tn;
						new UnionPayReturnAPI(mContext).send(params);
					}
				}.start();
				paySuccess();
			} else if ("fail".equalsIgnoreCase(payResult)) {
				showResult(getString(R.string.pay_fail));
			} else if ("cancel".equalsIgnoreCase(payResult)) {
				showResult(getString(R.string.pay_cancel));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 取支付宝结果串（resultStatus={9000};memo={...};result={...}）中一项的值
	 */
	private String getAlipayResultValue(String result, String key) {
		// For example, with the item resultStatus={9000} and the 12-character key resultStatus,
		// the prefix and suffix checks pass and substring(14, 18) returns 9000. A key that is not
		// found returns null.
		for (String item : result.split(";")) {
			if (item.startsWith(key + "={") && item.endsWith("}")) {
				return item.substring(key.length() + 2, item.length() - 1);
			}
		}
		return null;
	}

	private void showOrderFailed(BaseAPI.ErrorInfo errorInfo) {
		// The error may be null; then only the generic failure text is shown.
		if (errorInfo != null && errorInfo.errorMsg != null) {
			showResult(getString(R.string.store_order_get_failed) + "：" + errorInfo.errorMsg);
		} else {
			showResult(getString(R.string.store_order_get_failed));
		}
	}

	private void showResult(String text) {
		resultTv.setText(text);
		resultTv.setVisibility(View.VISIBLE);
	}

	/**
	 * Shared end point of both gateways: this is the only place the caller gets RESULT_OK.
	 */
	private void paySuccess() {
		Toast.makeText(mContext, R.string.pay_success, Toast.LENGTH_SHORT).show();
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected int getTitleViewResId() {
		return R.id.activity_pay_type_choice_title;
	}

	@Override
	protected void initTitleLeftButton() {
		setTitleDefaultLeftButton();
	}

	@Override
	protected void initTitleRightButton() {
		setTitleButton(false, false, -1, -1, null);
	}

	@Override
	protected int getTitleNameResId() {
		return R.string.pay_type_choice;
	}

	@Override
	protected int getContentViewLayout() {
		return R.layout.activity_pay_type_choice;
	}
}
