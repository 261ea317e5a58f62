/*
 * Shows the user's withdrawable balance and payout account, and lets them edit that account inline
 * or request a withdrawal. onCreate binds the views, reads the saved user and, through initView,
 * either finishes (no user) or wires the click listeners. It then starts two independent loads:
 * GetDeliverAddressTask, whose result getDeliverOver writes into the account and payee labels, and
 * a RentApi.get for the balance. onClick swaps labels for editors, saves edits through
 * UpdateDeliverAddressTask, or opens the amount dialog that starts CreateWithdrawalTask.
 * withdrawOver then reloads the balance.
 */
package co.tormefen.rent.controller.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.common.RentApi;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.common.tools.LogUtils;
import co.tormefen.rent.controller.activity.sup.BaseActivity;
import co.tormefen.rent.controller.utils.AlertDialogUtil;
import co.tormefen.rent.model.business.CreateWithdrawalTask;
import co.tormefen.rent.model.business.GetDeliverAddressTask;
import co.tormefen.rent.model.business.UpdateDeliverAddressTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.DeliverAddressModel;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.pojo.dto.CreateWithdrawalParams;
import co.tormefen.rent.pojo.dto.UpdateDeliverAddressParams;
import co.tormefen.rent.pojo.enums.EGender;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼物盒
 */
public class GiftBoxActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Read once in onCreate from UserModelPreferences; when it is null, initView shows a toast and
	 * finishes the activity.
	 */
	UserModel user;

	TextView label01Tv;// 第一块title
	LinearLayout blockOneParent;
	/**
	 * Replaced in onCreate with the actual child count of blockOneParent once the layout is
	 * inflated.
	 */
	int boicc = 1;// blockOneParentChildCount:blockOneParent的子view数量
	int bticc = 1;

	TextView receiverInfoLabel;// 收货信息布局label
	View collectionWayV;// 收款方式
	TextView collectionWayTv;
	EditText collectionWayEt;

	View payeeV;// 收笔人
	TextView payeeLabel;
	TextView payeeTv;
	EditText payeeEt;

	View ensureEditBtn;// 确定修改收货信息

	View maleFundDetailLy;
	TextView fundDetailTv;
	View withdrawalV;

	/**
	 * Pixel sizes filled at the very end of onCreate through AppTools.dip2px, so they stay 0 for
	 * any code that reads them earlier.
	 */
	int dp7;
	int dp10;
	int dp15;
	int dp40;
	int dp45;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    initContentV();

		label01Tv = (TextView) findViewById(R.id.activity_gift_box_label01);
		blockOneParent = (LinearLayout) findViewById(R.id.activity_gift_box_block_one_ly);

		receiverInfoLabel = (TextView) findViewById(R.id.activity_gift_box_receive_info_label);
		collectionWayV = findViewById(R.id.activity_gift_box_collection_way_ly);
		payeeV = findViewById(R.id.activity_gift_box_payee_ly);
		payeeLabel = (TextView) findViewById(R.id.activity_gift_box_payee_label);
		collectionWayTv = (TextView) findViewById(R.id.activity_gift_box_collection_way_tv);
		payeeTv = (TextView) findViewById(R.id.activity_gift_box_payee_tv);
		collectionWayEt = (EditText) findViewById(R.id.activity_gift_box_collection_way_et);
		payeeEt = (EditText) findViewById(R.id.activity_gift_box_payee_et);
		ensureEditBtn = findViewById(R.id.activity_gift_box_ensure_edit_deliverinfo_btn);

		maleFundDetailLy = findViewById(R.id.activity_gift_box_male_fund_detail_ly);
		fundDetailTv = (TextView) findViewById(R.id.module_fund_detail_rmb_tv);
		withdrawalV = findViewById(R.id.module_fund_detail_withdrawal);

		initTitle(-1);
		// Records how many children the layout itself declares inside the first block.
		boicc = blockOneParent.getChildCount();

		user = UserModelPreferences.getInstance(mContext).getUserModel();

		// initView runs before the loads so the "loading" text it puts in fundDetailTv is in place
		// before the balance callback overwrites it.
		initView();
		// Both loads are asynchronous and run even when initView has already called finish;
		// getFundDetail returns early on a null user.
		getDeliverInfo();//获取收货信息
		getFundDetail();// 获取资金明细

		if (user != null && user.gender != null && user.gender == EGender.MALE) {
		}

		dp7 = AppTools.dip2px(mContext, 7.0F);
		dp10 = AppTools.dip2px(mContext, 10.0F);
		dp15 = AppTools.dip2px(mContext, 15.0F);
		dp40 = AppTools.dip2px(mContext, 40.0F);
		dp45 = AppTools.dip2px(mContext, 45.0F);
	}

	private void initView() {
		if (user == null) {
			Toast.makeText(mContext, R.string.data_incomplete, Toast.LENGTH_LONG).show();
			finish();
		} else {
			maleFundDetailLy.setVisibility(View.VISIBLE);
			fundDetailTv.setText(R.string.loading);

			withdrawalV.setOnClickListener(this);

			receiverInfoLabel.setText(R.string.collection_info);
			payeeLabel.setText(R.string.payee);

			collectionWayV.setOnClickListener(this);
			payeeV.setOnClickListener(this);

			ensureEditBtn.setOnClickListener(this);
		}
	}

	private void getDeliverInfo() {
		GetDeliverAddressTask deliverAddressTask = new GetDeliverAddressTask(mContext, getDeliverOver);
		deliverAddressTask.start();
	}

	/**
	 * 获取资金明细
	 */
	private void getFundDetail() {
		// Reads the user again rather than the field, so a reload after onActivityResult or a
		// withdrawal uses the currently saved user id.
		UserModel user = UserModelPreferences.getInstance(mContext).getUserModel();
		if (user == null)
			return;
		// Requests "users/<userId>?include=fund" and shows data.fund.free as an int formatted by
		// AppTools.numberToString2Decimal behind the rmb label. A reply without "data" or a failed
		// request shows the failure text. A JSONException is only printed, so the label keeps its
		// previous text.
		RentApi.get(mContext, "users/" + user.userId + "?include=fund", null, new RentApi.SuccessCallback() {

				@Override
				public void onSuccess(JSONObject success) {
					LogUtils.SystemOut("success = " + success);
					if (success.has("data")) {
						try {
							fundDetailTv.setText(getString(R.string.rmb) + " " + AppTools.numberToString2Decimal(Integer.valueOf(success.getJSONObject("data").getJSONObject("fund").getInt("free"))));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else
						fundDetailTv.setText(R.string.get_data_fail);
				}
			}, new RentApi.FailCallback() {

				@Override
				public void onFail(JSONObject error, String errorString) {
					LogUtils.SystemOut("error == " + error);
					fundDetailTv.setText(R.string.get_data_fail);
				}
			}, new RentApi.CompleteCallback() {
				
				@Override
				public void onComplete() {
				}
			});
	}

	/**
	 * objs[0] is the error info and objs[1] the address list; only the first entry fills the
	 * account and payee labels. With an empty list, a toast appears when the error is null or its
	 * code is non-zero, so an empty list with code 0 shows nothing.
	 */
	TaskOverCallback getDeliverOver = new TaskOverCallback() {

		@Override
		public <T> void onTaskOver(T... objs) {
			BaseAPI.ErrorInfo error = (BaseAPI.ErrorInfo) objs[0];

			@SuppressWarnings("unchecked")
			List<DeliverAddressModel> list = (List<DeliverAddressModel>) objs[1];
			if (list != null && list.size() > 0) {
				DeliverAddressModel deliv = list.get(0);
				collectionWayTv.setText(deliv.accountNumber);
				payeeTv.setText(deliv.name);
			} else if (error == null || error.errorCode != 0)
				Toast.makeText(mContext, (error == null || error.errorMsg == null || error.errorMsg.length() <= 0) ? getString(R.string.get_deliver_fail) : error.errorMsg, Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	protected int getTitleViewResId() {
		return R.id.activity_gift_box_title;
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
		return R.string.money_bag;
	}

	@Override
	protected int getContentViewLayout() {
		return R.layout.activity_gift_box;
	}

	@Override
	public void onClick(View v) {
		// Withdrawal dialog: the positive button reads "new_value" from the dialog's map and
		// parses it with Integer.valueOf, so "12.5", a blank value or an overflowing number shows
		// the withdraw hint. The dialog is dismissed only after a successful parse, so it stays
		// open for another try.
		if (v == withdrawalV) {
			AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
			params.mTitleResId = R.string.input_withdraw_rmb;
			params.isCancelable = true;
			params.isCancelOnTouchOutside = false;
			params.mNegativeButtonResId = R.string.cancel;
			params.onPositiviBtnClickListener = new AlertDialogUtil.OnPositiveBtnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, Map data) {
					if (data != null && data.get("new_value") != null) {
						String rmbNum = (String) data.get("new_value");
						try {
							Integer intRMB = Integer.valueOf(rmbNum);

							CreateWithdrawalParams params = new CreateWithdrawalParams();
							params.amount = intRMB;

							dialog.dismiss();

							showProgressBar(R.string.submiting, false);
							new CreateWithdrawalTask(mContext, withdrawOver).start(params);
						} catch (Exception e) {
							Toast.makeText(mContext, R.string.withdraw_hint, Toast.LENGTH_SHORT).show();
						}
					}
				}
			};
			AlertDialogUtil.showEditTextAlertDialog(mContext, getString(R.string.withdraw_hint), params);
		} else if (v == collectionWayV) {
			// Copies the shown value into the editor so editing starts from the current account
			// rather than an empty field.
			CharSequence tmpWay = collectionWayTv.getText();
			collectionWayTv.setVisibility(View.GONE);
			collectionWayEt.setVisibility(View.VISIBLE);

			collectionWayEt.setText(tmpWay);
			collectionWayEt.requestFocus();
			AppTools.openSoftKeyboard(collectionWayEt);

			showHideEnsureEditBtn(true);
		} else if (v == payeeV) {
			CharSequence tmpPayee = payeeTv.getText();
			payeeTv.setVisibility(View.GONE);
			payeeEt.setVisibility(View.VISIBLE);

			payeeEt.setText(tmpPayee);
			payeeEt.requestFocus();
			AppTools.openSoftKeyboard(payeeEt);

			showHideEnsureEditBtn(true);
		} else if (v == ensureEditBtn) {
			AppTools.closeSoftKeyboard(mContext);
			Editable newWay = collectionWayEt.getText();
			Editable newPayee = payeeEt.getText();

			UpdateDeliverAddressParams params = new UpdateDeliverAddressParams();
			if (newWay.toString().trim().length() > 0) {
				params.account_number = newWay.toString().trim();
				// Labels are updated before the request returns; on a non-zero error code the
				// callback reloads the address so the labels fall back to the server's values.
				collectionWayTv.setText(params.account_number);

				if (newPayee.toString().trim().length() > 0) {
					params.name = newPayee.toString().trim();
					payeeTv.setText(params.name);

					UpdateDeliverAddressTask updateTask = new UpdateDeliverAddressTask(mContext, new TaskOverCallback(){

							@Override
							public <T> void onTaskOver(T... objs) {
								BaseAPI.ErrorInfo error = (BaseAPI.ErrorInfo) objs[0];

								if (error != null && error.errorCode != 0) {
									Toast.makeText(mContext, (error.errorMsg != null && error.errorMsg.length() > 0) ? error.errorMsg : "修改收货信息失败，请稍后再试!", Toast.LENGTH_SHORT).show();
									
									getDeliverInfo(); //重新获取收货地址信息
								}
							}
						});
					updateTask.start(params);

					// Returns to display mode at once without waiting for the update result.
					// Clearing the editors makes the next edit start again from the label text.
					showHideEnsureEditBtn(false);
					collectionWayEt.setText(null);
					collectionWayEt.setVisibility(View.GONE);
					payeeEt.setText(null);
					payeeEt.setVisibility(View.GONE);

					collectionWayTv.setVisibility(View.VISIBLE);
					payeeTv.setVisibility(View.VISIBLE);
				} else
					Toast.makeText(mContext, "请输入收款人", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, "请输入支付宝或银行卡号", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result for request code 1453 reloads the balance; all other results
		// just reach the base class.
		if (requestCode == 1453 && resultCode == RESULT_OK)
			getFundDetail(); // 重新获取资金明细
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Showing checks the current visibility first; hiding always sets GONE.
	 */
	private void showHideEnsureEditBtn(boolean isShow) {
		if (isShow) {
			if (ensureEditBtn.getVisibility() != View.VISIBLE)
				ensureEditBtn.setVisibility(View.VISIBLE);
		} else
			ensureEditBtn.setVisibility(View.GONE);
	}
	
	/**
	 * Hides the progress bar and reloads the balance whatever the outcome. Success requires a
	 * non-null error object with code 0. A null error, or one without a message, falls back to the
	 * generic message.
	 */
	TaskOverCallback withdrawOver = new TaskOverCallback() {

		@Override
		public <T> void onTaskOver(T... objs) {
			hideProgressBar();
			getFundDetail();
			BaseAPI.ErrorInfo error = (BaseAPI.ErrorInfo) objs[0];
			if (error != null && error.errorCode == 0)
				Toast.makeText(mContext, "提现成功!", Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(mContext, (error != null && error.errorMsg != null && error.errorMsg.length() > 0) ? error.errorMsg : "未知错误，请稍后重试!", Toast.LENGTH_SHORT).show();
		}
	};
}
