/*
 * Sells a card in monthly, quarterly or yearly periods and, when the server reports an expiry
 * time, shows in the buy button how long remains. initView starts a GetFeatureTask for feature key
 * 15 and attaches the buy listener at once, so buying works whether or not the feature result
 * arrives; the result only changes the button label. The buy button opens a period dialog, and the
 * chosen period becomes part of the asset id sent by an AssetPurchaseTask. On success the screen
 * toasts, starts PatternLockManageActivity and closes itself; on failure it toasts and stays open.
 */
package co.tormefen.rent.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.common.tools.DateFormatUtil;
import co.tormefen.rent.controller.activity.sup.BaseActivity;
import co.tormefen.rent.controller.listener.DialogItemClickListener;
import co.tormefen.rent.controller.utils.AlertDialogUtil;
import co.tormefen.rent.model.business.AssetPurchaseTask;
import co.tormefen.rent.model.business.GetFeatureTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.FeatureModel;
import co.tormefen.rent.pojo.dto.AssetPurchaseMethodParams;
import co.tormefen.rent.pojo.dto.FeatureGetMethodParams;

import com.umeng.analytics.MobclickAgent;

public class SecureCardActivity extends BaseActivity {

	// 购买按钮
	Button buyBtn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initContentV();

		buyBtn = (Button) findViewById(R.id.activity_secure_card_buy_btn);
		
		initTitle(-1);
		
		initView();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SecureCardActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SecureCardActivity");
		MobclickAgent.onPause(this);
	}

	private void initView() {
		
		// The feature request runs asynchronously, so the listener below is attached before its
		// result comes back.
		getFeature();
		
		buyBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				AlertDialogUtil.AlertDialogParams dialogParams = new AlertDialogUtil.AlertDialogParams();
				dialogParams.mTitleResId = R.string.buy_secure_card_choose_period;
				dialogParams.mItems = 
						new String[] { 
							getString(R.string.monthly_price_secure_card), 
							getString(R.string.quarterly_price_secure_card), 
							getString(R.string.yearly_price_secure_card) 	
						};
				dialogParams.fragmentManager = getSupportFragmentManager();
				dialogParams.fragmentTag = "securePeriodDialog";
				dialogParams.mSingleItemsClickListener = periodItemClick;
				
				AlertDialogUtil.singleChoseAlert(mContext, dialogParams, -1);
				
			}
		});
		
	}

	private void getFeature() {
		
		FeatureGetMethodParams params = new FeatureGetMethodParams();
		params.keys = new int[] { 15 };
		GetFeatureTask getFeature = new GetFeatureTask(mContext, new TaskOverCallback() {
			
			@Override
			public <T> void onTaskOver(T... obj) {
				
				// Only the second callback argument is read; the error info in the first is not,
				// so a failed load leaves the default label.
				FeatureModel featureModel = (FeatureModel) obj[1];
				
				// A secure_lock of 0 leaves the default label. Otherwise a non-empty expiry string
				// is converted, and if it gives a positive timestamp and lastDays returns text,
				// that text is shown in the label.
				if (featureModel != null && featureModel.secure_lock != null && featureModel.secure_lock == 0) {
					return;
				} else if (featureModel != null && featureModel.secure_lock_expired_at != null && featureModel.secure_lock_expired_at.length() > 0) {
					
					long timeStamp = DateFormatUtil.strToTimeStamp(featureModel.secure_lock_expired_at);
					
					// A timestamp of 0 or less is skipped, so the label stays unchanged.
					if (timeStamp > 0) {
						
						String deadlineDes = DateFormatUtil.lastDays(timeStamp);
						
						if (deadlineDes != null) {
							buyBtn.setText("续期购买 ［"+deadlineDes+"］");
						}
						
					}
					
				}
				
			}
		});
		getFeature.start(params);
		
	}

	DialogItemClickListener periodItemClick = new DialogItemClickListener() {
		
		@Override
		public void onDialogItemClickListener(DialogFragment dialog, int which, Integer dialogId, View v) {
			
			dialog.dismiss();
			
			// The order of mItems decides the period: index 0 is monthly, 1 quarterly and 2
			// yearly; any other index only dismisses the dialog.
			switch (which) {
			case 0:
				buyAction("monthly");
				break;
			case 1:
				buyAction("quarterly");
				break;
			case 2:
				buyAction("yearly");
				break;

			default:
				break;
			}
			
		}
	};
	
	private void buyAction(String period) {
		
		showProgressBar(R.string.submit, false);
		
		AssetPurchaseMethodParams apmParams = new AssetPurchaseMethodParams();
		// For example, picking the third item, index 2, gives asset_id "secure_lock.yearly".
		apmParams.asset_id = "secure_lock."+period;
		AssetPurchaseTask apTask = new AssetPurchaseTask(mContext, new TaskOverCallback() {
			
			@Override
			public <T> void onTaskOver(T... obj) {
				
				hideProgressBar();
				
				BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
				
				// A null error info counts as a failure, the same as a non-zero error code.
				if (errorInfo != null && errorInfo.errorCode == 0) {
					
					Toast.makeText(mContext, R.string.buy_secure_card_success, Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(mContext, PatternLockManageActivity.class);
					// After a successful purchase the user is sent straight to
					// PatternLockManageActivity, and this screen is closed.
					mContext.startActivity(intent);
					finish();
					
				} else {
					
					// The server message is used only when it is non-null and non-empty; an
					// errorMsg of "" falls back to the nothing_response string.
					Toast.makeText(
						mContext, 
						(errorInfo != null && errorInfo.errorMsg != null && errorInfo.errorMsg.length() > 0) ? errorInfo.errorMsg : getString(R.string.nothing_response), 
					Toast.LENGTH_SHORT).show();
					
				}
				
			} 
		});
		apTask.start(apmParams);
		
	}
	
	@Override
	protected int getTitleViewResId() {
		return R.id.activity_secure_card_title;
	}

	@Override
	protected int getTitleNameResId() {
		return R.string.secure_card;
	}

	@Override
	protected int getContentViewLayout() {
		return R.layout.activity_secure_card;
	}
	
	@Override
	protected void initTitleLeftButton() {
		setTitleDefaultLeftButton();
	}

	@Override
	protected void initTitleRightButton() {
		setTitleButton(false, false, -1, -1, null);
	}

}
