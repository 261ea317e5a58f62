/*
 * Lets the user check whether a WeChat account binding has completed and reports the outcome to
 * the calling activity. Each resume runs checkSocial, which disables the check button and starts
 * an account-profile task. The task's callback re-arms the button, looks for a bound WEIXIN_MP
 * social entry, and sets an OK result with both flags when one is found. The title's right button
 * launches the installed WeChat app.
 */
package co.tormefen.rent.controller.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.controller.activity.sup.BaseActivity;
import co.tormefen.rent.model.business.GetAccountProfileTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.pojo.SocialModel;
import co.tormefen.rent.pojo.UserProfileModel;
import co.tormefen.rent.pojo.enums.ESocialBindStatus;
import co.tormefen.rent.pojo.enums.ESocialType;

public class WeChatNotifyActivity extends BaseActivity {
	
	TextView checkStatusTv;
	boolean isOpenWeChatNotify = false;
	boolean wechatIsBindSuccess = false;
	
	public static final int WECHAT_NOTIFY_REQUEST_CODE = 2230;
	/**
	 * Extra keys under which the result intent carries the bind flag and the open flag.
	 */
	public static final String WECHAT_IS_BIND_SUCCESS = "wechatIsBindSuccess";
	public static final String WECHAT_IS_OPEN = "wechatIsOpen";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentV();
		checkStatusTv = (TextView)findViewById(R.id.activity_wechat_notify_check_click_tv);
		initTitle(-1);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Rechecking on every resume means that coming back after switching to WeChat triggers a
		// fresh profile fetch.
		checkSocial();
	}

	private void checkSocial() {
		// Clearing the listener first stops taps from starting overlapping tasks while a fetch is
		// in flight. The callback installs a new listener.
		checkStatusTv.setOnClickListener(null);
		GetAccountProfileTask getAccountProfileTask = new GetAccountProfileTask(this, getAccountOver);
		getAccountProfileTask.start();
	}
	
	TaskOverCallback getAccountOver = new TaskOverCallback() {
		
		@Override
		public <T> void onTaskOver(T... obj) {
			// The callback carries the profile in the second argument slot. When it is null,
			// control falls through to the failure toast.
			UserProfileModel userProfileModel = (UserProfileModel) obj[1];
			// The button returns to its idle green check state on either outcome, so the user can
			// retry.
			checkStatusTv.setText(R.string.check_bind_is_success);
			checkStatusTv.setBackgroundResource(R.drawable.green_btn_selector);
			checkStatusTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					checkStatusTv.setText(R.string.checking_wait);
					checkStatusTv.setBackgroundResource(R.drawable.orange_btn_selector);
					checkSocial();
				}
			});
			if (userProfileModel != null && userProfileModel.socials != null) {
				SocialModel socialModel = userProfileModel.socials.get(ESocialType.WEIXIN_MP);
				// Only a WEIXIN_MP entry whose status is BINDED counts as success. A missing map,
				// a missing entry or any other status shows the failure toast.
				if (socialModel != null && socialModel.status == ESocialBindStatus.BINDED) {
					wechatIsBindSuccess = true;
					Toast.makeText(mContext, R.string.bind_wechat_success, Toast.LENGTH_LONG).show();
					Intent intent = new Intent();
					intent.putExtra(WECHAT_IS_BIND_SUCCESS, wechatIsBindSuccess);
					intent.putExtra(WECHAT_IS_OPEN, isOpenWeChatNotify);
					// setResult does not close the screen. The caller gets RESULT_OK with these
					// extras once the activity finishes, and the return skips the failure toast.
					setResult(RESULT_OK, intent);
					return;
				}
			}
			Toast.makeText(mContext, R.string.bind_wechat_fail, Toast.LENGTH_LONG).show();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected int getTitleViewResId() {
		return R.id.activity_wechat_notify_title;
	}

	@Override
	protected void initTitleLeftButton() {
		setTitleDefaultLeftButton();
	}

	@Override
	protected void initTitleRightButton() {
		setTitleButton(false, true, -1, R.string.open_wechat, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openWeChat();
			}
		});
	}

	@Override
	protected int getTitleNameResId() {
		return R.string.bind_wechat;
	}

	/**
	 * 打开微信
	 */
	private void openWeChat() {
		PackageInfo packageInfo = null;
		try {
			// The package lookup serves as an installed check. A missing package throws
			// NameNotFoundException, and both paths show the not-installed toast.
			packageInfo = getPackageManager().getPackageInfo("com.tencent.mm", PackageManager.GET_SIGNATURES);
			if (packageInfo == null) {
				Toast.makeText(this, "微信未安装！", Toast.LENGTH_SHORT).show();
				return;
			}
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
			Toast.makeText(this, "微信未安装！", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			// If the launch fails for any reason, a toast asks the user to check the WeChat
			// installation instead of the screen crashing.
			Intent intent = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
			startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(this, "请检查是否安装微信！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected int getContentViewLayout() {
		return R.layout.activity_wechat_notify;
	}
}
