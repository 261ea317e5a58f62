/*
 * Shows a bundle screen where four buttons each open a separate detail activity and a fifth button
 * buys the bundle. Tapping buy opens a two-item confirm dialog. Choosing the first item shows a
 * progress bar and starts an AssetPurchaseTask for asset id "rich_spree", whose result arrives in
 * the buyOver callback. That callback hides the progress bar; when the error code is 0 it toasts
 * success and closes the screen, otherwise it stays open and toasts the server message or a
 * fallback. Page start and end are reported to MobclickAgent in onResume and onPause.
 */
package co.tormefen.rent.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.controller.activity.sup.BaseActivity;
import co.tormefen.rent.controller.listener.DialogItemClickListener;
import co.tormefen.rent.controller.utils.AlertDialogUtil;
import co.tormefen.rent.model.business.AssetPurchaseTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.AssetPurchaseMethodParams;

import com.umeng.analytics.MobclickAgent;

public class RichBundleActivity extends BaseActivity{
	
	//查看隐身卡详情
	Button stealthCardDetailBtn;

	//查看保险箱详情
	Button secureCardDetailBtn;
	
	//查看VIP认证详情
	Button vipDetailBtn;
	
	//查看帝皇卡详情
	Button richCardDetailBtn;
	
	//立即购买
	Button buyBtn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The buttons are looked up after initContentV and before initView, because initView
		// attaches a listener to every one of them and would fail on an unset field.
		initContentV();
		
		stealthCardDetailBtn = (Button) findViewById(R.id.activity_rich_bundle_stealthcard_detail_btn);
		secureCardDetailBtn = (Button) findViewById(R.id.activity_rich_bundle_securecard_detail_btn);
		vipDetailBtn = (Button) findViewById(R.id.activity_rich_bundle_vip_detail_btn);
		richCardDetailBtn = (Button) findViewById(R.id.activity_rich_bundle_richcard_detail_btn);
		buyBtn = (Button) findViewById(R.id.activity_rich_bundle_buy_btn);
		
		initTitle(-1);
		
		initView();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name here matches the one passed to onPageEnd in onPause, so the two calls
		// describe the same page.
		MobclickAgent.onPageStart("RichBundleActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RichBundleActivity");
		MobclickAgent.onPause(this);
	}

	private void initView(){
		
		stealthCardDetailBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, StealthCardActivity.class);
				startActivity(intent);
			}
		});
		
		secureCardDetailBtn.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SecureCardActivity.class);
				startActivity(intent);
			}
		});
		
		vipDetailBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, VIPAuthActivity.class);
				startActivity(intent);
			}
		});
		
		richCardDetailBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, RichCardActivity.class);
				startActivity(intent);
			}
		});
		
		buyBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				AlertDialogUtil.AlertDialogParams dialogParams = new AlertDialogUtil.AlertDialogParams();
				dialogParams.mTitleResId = R.string.confirm_buy_richbundle;
				dialogParams.mItems = new String[] { getString(R.string.ok), getString(R.string.cancel) };
				dialogParams.fragmentManager = getSupportFragmentManager();
				dialogParams.mSingleItemsClickListener = new DialogItemClickListener() {
					
					@Override
					public void onDialogItemClickListener(DialogFragment dialog, int which, Integer dialogId, View v) {
						
						// The dialog is dismissed for either choice, so picking cancel (index 1)
						// only closes it.
						dialog.dismiss();
						
						// Index 0 is the first entry of mItems, the ok string.
						if (which == 0) {
							
							//执行购买任务
							showProgressBar(R.string.submit, false);
							
							AssetPurchaseMethodParams apmParams = new AssetPurchaseMethodParams();
							apmParams.asset_id = "rich_spree";
							// buyOver is a field set when the activity object is constructed, so
							// it already exists by the time a click can reach this line.
							AssetPurchaseTask apTask = new AssetPurchaseTask(mContext, buyOver);
							apTask.start(apmParams);
							
						}
						
					}
				};
				dialogParams.fragmentTag = "ruchBundleDialog";
				
				AlertDialogUtil.singleChoseAlert(mContext, dialogParams, -1);
				
			}
		});
		
	}
	
	//购买帝皇礼包任务回调
	TaskOverCallback buyOver = new TaskOverCallback() {
		
		// Runs when the purchase task finishes and is the only place the progress bar shown before
		// the purchase is hidden.
		@Override
		public <T> void onTaskOver(T... obj) {
			
			hideProgressBar();
			
			// The task is expected to pass its error info as the first argument; a null error info
			// counts as a failure.
			BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
			
			if (errorInfo != null && errorInfo.errorCode == 0) {
				
				Toast.makeText(mContext, R.string.buy_rich_bundle_success, Toast.LENGTH_SHORT).show();
				
				finish();
				
			} else {
				
				// On failure the screen stays open. The server message is used only when it is
				// non-null and non-empty, so an errorMsg of "" falls back to the nothing_response
				// string.
				Toast.makeText(
					mContext,
					(errorInfo != null && errorInfo.errorMsg != null &&  errorInfo.errorMsg.length() > 0) ? errorInfo.errorMsg : getString(R.string.nothing_response), 
				Toast.LENGTH_SHORT).show();
				
			}
			
		}
	};
	
	@Override
	protected int getTitleViewResId() {
		return R.id.activity_rich_bundle_title;
	}

	@Override
	protected int getTitleNameResId() {
		return R.string.rich_bundle;
	}

	@Override
	protected int getContentViewLayout() {
		return R.layout.activity_rich_bundle;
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
