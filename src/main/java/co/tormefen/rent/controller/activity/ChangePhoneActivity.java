/*
 * Screen that lets a user replace the mobile number on their account. On creation it requests
 * feature key 17 and, from the returned mp_card value, wires the confirm button either to submit
 * the change directly or to first offer a purchase of the "mobile_card" asset, whose success leads
 * into the same change request. The captcha link checks the number, requests an SMS code for the
 * chosen area code and starts a countdown during which the link ignores taps. The field mAreaCode
 * is shared by the area code dialog, the SMS request and the phone validation, while the change
 * request reads the area code from the label text instead.
 */
package co.tormefen.rent.controller.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.common.AppConstant;
import co.tormefen.rent.common.tools.UiWidgetUtil;
import co.tormefen.rent.controller.activity.sup.BaseActivity;
import co.tormefen.rent.controller.listener.DialogItemClickListener;
import co.tormefen.rent.controller.utils.AlertDialogUtil;
import co.tormefen.rent.model.business.AssetPurchaseTask;
import co.tormefen.rent.model.business.GetFeatureTask;
import co.tormefen.rent.model.business.SettingUpdateTask;
import co.tormefen.rent.model.business.SmsSendCodeTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.FeatureModel;
import co.tormefen.rent.pojo.dto.AssetPurchaseMethodParams;
import co.tormefen.rent.pojo.dto.FeatureGetMethodParams;
import co.tormefen.rent.pojo.dto.SettingUpdateSingleMethodParams;
import co.tormefen.rent.pojo.dto.SmsSendCodeParams;
import co.tormefen.rent.view.customview.AccountEditText;

import com.umeng.analytics.MobclickAgent;

public class ChangePhoneActivity extends BaseActivity{
	// initView
	TextView areaCodeTv;
	AccountEditText newPhoneNumEt;
	EditText captchaEt;
	TextView getCaptchaTv;
	Button confirmBtn;
	ProgressBar progressBar;
	
	// global variable
	String mAreaCode = "+86";
	/**
	 * Countdown value in seconds, reset to 60 by startTimerCaptcha and lowered once per second by
	 * timerCaptchaRun until it reaches 0.
	 */
	int waitSeconds = 60;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		initContentV();
		areaCodeTv = (TextView)findViewById(R.id.activity_change_phone_mobile_area_code_tv);
		newPhoneNumEt = (AccountEditText)findViewById(R.id.activity_change_phone_new_phone_et);
		captchaEt = (EditText)findViewById(R.id.activity_change_phone_input_captcha_et);
		getCaptchaTv = (TextView)findViewById(R.id.activity_change_phone_get_captcha_tv);
		confirmBtn = (Button)findViewById(R.id.activity_change_phone_confirm_edit_btn);
		progressBar = (ProgressBar)findViewById(R.id.activity_change_phone_pb);
		initTitle(-1);
		
		// The confirm button has no click listener until this request answers and initConfirmBtn
		// attaches one.
		getFeature();
		
		areaCodeTv.setOnClickListener(areaCodeClick);
		getCaptchaTv.setOnClickListener(getCapchaClick);
	}
	
	/**
	 * Page tracking for analytics, paired with the matching calls in onPause.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ChangePhoneActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ChangePhoneActivity");
		MobclickAgent.onPause(this);
	}
	
	private void setAreaCode(){
		areaCodeTv.setText(mAreaCode);
	}
	
	View.OnClickListener areaCodeClick = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
			params.mTitleStr = getString(R.string.choice_area_code);
			params.mItems = AppConstant.ConstantUtils.COUNTRY_CODES;
			params.mSingleItemsClickListener = new AreaCodeDialogItemLis();
			params.fragmentManager = getSupportFragmentManager();
			params.fragmentTag = "areaCodeDialog";
			AlertDialogUtil.singleChoseAlert(mContext, params, -1);
		}
	};
	
	/**
	 * Positions 0 to 3 each set mAreaCode from a string resource and refresh the label; any other
	 * position only dismisses the dialog and keeps the previous code.
	 */
	class AreaCodeDialogItemLis extends DialogItemClickListener{
		@Override
		public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
			dialog.dismiss();
			switch (position) {
				case 0:
					mAreaCode = getString(R.string.plus_86);
					setAreaCode();
					break;
				case 1:
					mAreaCode = getString(R.string.plus_852);
					setAreaCode();
					break;
				case 2:
					mAreaCode = getString(R.string.plus_853);
					setAreaCode();
					break;
				case 3:
					mAreaCode = getString(R.string.plus_886);
					setAreaCode();
					break;
			}
		}
	}
	
	/**
	 * Removing the listener stops repeated taps from sending more codes while the countdown runs.
	 * Trace: the label shows 60, each tick lowers and shows the value, and the tick that finds 0
	 * (61 seconds after the start) restores the text and the listener.
	 */
	private void startTimerCaptcha(){
		waitSeconds = 60;
		getCaptchaTv.setOnClickListener(null);
		getCaptchaTv.setText(String.valueOf(waitSeconds));
		if(mHandler == null){
			mHandler = new Handler();
		}
		mHandler.postDelayed(timerCaptchaRun, 1000);
	}
	
	Runnable timerCaptchaRun = new Runnable(){
		@Override
		public void run() {
			if(waitSeconds>0){
				waitSeconds--;
				getCaptchaTv.setText(String.valueOf(waitSeconds));
				mHandler.postDelayed(timerCaptchaRun, 1000);
			}else{
				getCaptchaTv.setText(R.string.get_captcha);
				getCaptchaTv.setOnClickListener(getCapchaClick);
			}
		}
	};

	View.OnClickListener getCapchaClick = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Passing false checks only the phone number, since no code has been received yet.
			boolean checkData = checkParams(false);
			if(checkData){
			//send captcha action
				SmsSendCodeParams sscParams = new SmsSendCodeParams();
				sscParams.areacode = mAreaCode;
				sscParams.mobile = newPhoneNumEt.getText().toString().trim();
				sscParams.check_exist = true;
				new SmsSendCodeTask(mContext, new TaskOverCallback(){
					@Override
					public <T> void onTaskOver(T... obj) {
						// Success needs a non-null error info with errorCode 0; otherwise the
						// server message is shown if non-empty, else a fallback string.
						BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo)obj[0];
						if((errorInfo != null && errorInfo.errorCode == 0)){
							Toast.makeText(mContext, R.string.send_code_success, Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(mContext, 
									(errorInfo != null && errorInfo.errorMsg != null && errorInfo.errorMsg.length()>0)?errorInfo.errorMsg:getString(R.string.send_code_error), 
									Toast.LENGTH_SHORT).show();
						}
					}
				}).start(sscParams);
				// The countdown starts as soon as the request is sent, not when it answers, so it
				// also runs when sending fails.
				startTimerCaptcha();
			}
		}
	};
	
	private void getFeature(){
		FeatureGetMethodParams kgmParams = new FeatureGetMethodParams();
		// 17: mobile card feature key
		kgmParams.keys = new int[]{17};
		new GetFeatureTask(mContext, new TaskOverCallback(){
			@Override
			public <T> void onTaskOver(T... obj) {
				hideProgressBar();
				BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo)obj[0];
				FeatureModel featureModel = (FeatureModel)obj[1];
				// Three outcomes: no feature model wires the pay button, a null mp_card shows an
				// error and closes the screen, and mp_card 0 means unpaid while any other value
				// means paid.
				if(featureModel != null){
					Integer mpCardStatus = featureModel.mp_card;
					if(mpCardStatus != null){
						switch (mpCardStatus) {
							case 0:
								initConfirmBtn(false);
								break;
							default:
								initConfirmBtn(true);
								break;
						}
					}else{
						errorFinish(errorInfo, true);
					}
				}else{
					initConfirmBtn(false);
				}
			}
		}).start(kgmParams);
	}
	
	/**
	 * Shows the server message when it is non-empty, otherwise a generic no-response text, and
	 * closes the screen only when isFinish is true.
	 */
	private void errorFinish(BaseAPI.ErrorInfo errorInfo, boolean isFinish){
		Toast.makeText(mContext, 
				(errorInfo != null && errorInfo.errorMsg != null 
				&& errorInfo.errorMsg.length()>0) ? errorInfo.errorMsg : getString(R.string.nothing_response), 
				Toast.LENGTH_SHORT).show();
		if(isFinish){
			finish();
		}
	}
	
	/**
	 * Two-item dialog that cannot be dismissed by touching outside: item 0 purchases the card, and
	 * any other item closes the screen.
	 */
	private void payAlert(){
		AlertDialogUtil.AlertDialogParams adParams = new AlertDialogUtil.AlertDialogParams();
		adParams.mTitleResId = R.string.buy_change_phone_card_tips;
		adParams.mItems = new String[]{
				getString(R.string.confirm),
				getString(R.string.cancel)
		};
		adParams.mSingleItemsClickListener = new DialogItemClickListener(){
			@Override
			public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
				dialog.dismiss();
				if(position == 0){
					showProgressBar(R.string.submiting, false);
					payAction();
				}else{
					finish();
				}
			}
		};
		adParams.fragmentManager = getSupportFragmentManager();
		adParams.fragmentTag = "payDialog";
		adParams.isCancelOnTouchOutside = false;
		AlertDialogUtil.singleChoseAlert(mContext, adParams, -1);
	}
	
	/**
	 * On a successful purchase it goes straight to changeAction, which validates the inputs again;
	 * a failed purchase shows the error and closes the screen.
	 */
	private void payAction(){
		AssetPurchaseMethodParams apParams = new AssetPurchaseMethodParams();
		apParams.asset_id = "mobile_card";
		new AssetPurchaseTask(mContext, new TaskOverCallback(){
			@Override
			public <T> void onTaskOver(T... obj) {
				hideProgressBar();
				BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo)obj[0];
				if((errorInfo != null && errorInfo.errorCode == 0)){
					Toast.makeText(mContext, R.string.buy_change_phone_card_success, Toast.LENGTH_SHORT).show();
					changeAction();
				}else{
					errorFinish(errorInfo, true);
				}
			}
		}).start(apParams);
	}
	
	/**
	 * Each call replaces the previous listener, so the button runs either the direct change or the
	 * purchase dialog, never both.
	 */
	private void initConfirmBtn(boolean isPaid){
		progressBar.setVisibility(View.GONE);
		if(isPaid){
			confirmBtn.setText(R.string.confirm_edit);
			confirmBtn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					changeAction();
				}
			});
		}else{
			confirmBtn.setText(R.string.pay_and_edit);
			confirmBtn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					payAlert();
				}
			});
		}
	}
	
	/**
	 * Requires both a valid number and a non-empty captcha. On success the screen closes; on
	 * failure it stays open so the user can correct the inputs and retry.
	 */
	private void changeAction(){
		boolean checkData = checkParams(true);
		if(checkData){
			//send change action
			showProgressBar(R.string.submiting, false);
			SettingUpdateSingleMethodParams susParams = new SettingUpdateSingleMethodParams();
			susParams.mp = newPhoneNumEt.getText().toString().trim();
			susParams.verify_code = captchaEt.getText().toString().trim();
			// The area code comes from the label text, not from mAreaCode.
			susParams.areacode = areaCodeTv.getText().toString().trim();
			new SettingUpdateTask(mContext, new TaskOverCallback(){
				@Override
				public <T> void onTaskOver(T... obj) {
					hideProgressBar();
					BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo)obj[0];
					if((errorInfo != null && errorInfo.errorCode == 0)){
						Toast.makeText(mContext, R.string.phone_change_success, Toast.LENGTH_LONG).show();
						finish();
					}else{
						errorFinish(errorInfo, false);
					}
				}
			}).start(susParams);
		}
	}

	/**
	 * Returns true only when the phone field is non-empty and passes its check and, if
	 * isCheckCapcha is set, the captcha field is non-empty. The first failure marks that field
	 * with a black error hint.
	 */
	private boolean checkParams(boolean isCheckCapcha){
		boolean checkResult = false;
		CharSequence newPhone = newPhoneNumEt.getText();
		if(newPhone != null && newPhone.toString().length() != 0){
			// The area type is set before check() so that the number is checked against the
			// currently selected area code.
			setAreaType();
			if(!newPhoneNumEt.check()){
				UiWidgetUtil.setEditTextErrorWithColor(newPhoneNumEt, Color.BLACK, 
						getString(R.string.mobile_input_tips));
			}else{
				if(isCheckCapcha){
					CharSequence captchaCS = captchaEt.getText();
					if(captchaCS == null || captchaCS.toString().length() == 0){
						UiWidgetUtil.setEditTextErrorWithColor(captchaEt, Color.BLACK, 
								getString(R.string.input_captcha));
						captchaEt.requestFocus();
					}else{
						checkResult = true;
					}
				}else{
					checkResult = true;
				}
			}
		}else{
			UiWidgetUtil.setEditTextErrorWithColor(newPhoneNumEt, Color.BLACK, 
					getString(R.string.input_new_phone_num));
			newPhoneNumEt.requestFocus();
		}
		return checkResult;
	}
	
	/**
	 * Maps the area code to an index; for example "+853" gives 2, and any code not listed keeps
	 * the default 0.
	 */
	private void setAreaType(){
		int areaType = 0;
		if(mAreaCode.equals("+86")){
			areaType = 0;
		}
		if(mAreaCode.equals("+852")){
			areaType = 1;
		}
		if(mAreaCode.equals("+853")){
			areaType = 2;
		}
		if(mAreaCode.equals("+886")){
			areaType = 3;
		}
		
		newPhoneNumEt.setAreaType(areaType);
	}
	
	/**
	 * These overrides give BaseActivity the title view id, title text, title buttons and layout
	 * for this screen.
	 */
	@Override
	protected int getTitleViewResId() {
		return R.id.activity_change_phone_title;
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
		return R.string.change_phone_card;
	}
	
	@Override
	protected int getContentViewLayout() {
		return R.layout.activity_change_phone;
	}
}
