/*
 * Sign-in screen offering phone number plus password through SignInTask, and WeChat login through
 * WeChatHelper. The number is checked by AccountEditText against an area type derived from the
 * chosen area code, and that code is prefixed to the number sent as mp. Intent extras decide
 * whether Back is shown (isCanBack) and which login methods stay visible (grantTypeArray). On
 * success it opens MainActivity with the returned user, sets RESULT_OK and finishes. A successful
 * registration reported through onActivityResult also ends the screen with RESULT_OK.
 */
package co.tormefen.rent.controller.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.common.AppConstant;
import co.tormefen.rent.common.helper.UMIDHelper;
import co.tormefen.rent.common.helper.WeChatHelper;
import co.tormefen.rent.controller.listener.DialogItemClickListener;
import co.tormefen.rent.controller.utils.AlertDialogUtil;
import co.tormefen.rent.controller.utils.ProgressDialogUtil;
import co.tormefen.rent.model.business.SignInTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.GoDownConfig;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.pojo.UserProfileModel;
import co.tormefen.rent.pojo.dto.SignInMethodParams;
import co.tormefen.rent.view.customview.AccountEditText;
import co.tormefen.rent.view.customview.PwdEditText;

import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 登录界面：手机号密码登录或微信登录，成功后进入主界面
 */
public class LoginActivity extends FragmentActivity {

	// 微信首次登录时绑定手机号的注册界面请求码(WeChatHelper)
	private static final int REQUESTCODE_FROM_REGIST = 101;

	/**
	 * Set to this in onCreate before any listener can run. Dialogs, tasks and toasts use it as
	 * their context.
	 */
	Context mContext;
	// 是否可以返回
	boolean isCanBack = true;
	// 地区码
	String mAreaCode;
	/**
	 * Shows mAreaCode and is updated by AreaCodeDialogItemLis after each choice.
	 */
	TextView mAreaCodeTv;
	/**
	 * Kept so a previous area-code dialog can be dismissed before a new one opens and when the
	 * screen pauses, leaving at most one shown.
	 */
	DialogFragment areaCodeDialog;
	// 手机号输入框
	AccountEditText mAccountEdit;
	// 密码输入框
	PwdEditText mPWDEdit;
	// 密码登录区域与登录按钮
	View mPwdLoginLy;
	Button mLoginBtn;
	// 微信登录
	View mWeChatLoginLy;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mContext = this;
		// Defaults to true. A caller passing false hides the back arrow, leaving no title-bar way
		// out of this screen.
		isCanBack = getIntent().getBooleanExtra("isCanBack", true);

		mAreaCodeTv = (TextView) findViewById(R.id.activity_login_area_code_tv);
		mAccountEdit = (AccountEditText) findViewById(R.id.activity_login_account_edit);
		mPWDEdit = (PwdEditText) findViewById(R.id.activity_login_pwd_edit);
		mPwdLoginLy = findViewById(R.id.activity_login_pwd_layout);
		mLoginBtn = (Button) findViewById(R.id.activity_login_submit_btn);
		mWeChatLoginLy = findViewById(R.id.activity_login_wechat_layout);

		initTitle();
		init();
		initGrantTypes();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LoginActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		// Closes the area-code dialog so it is not left open across a pause.
		if (areaCodeDialog != null) {
			areaCodeDialog.dismiss();
		}
		super.onPause();
		MobclickAgent.onPageEnd("LoginActivity");
		MobclickAgent.onPause(this);
	}

	private void initTitle() {
		TextView titleTv = (TextView) findViewById(R.id.module_activity_title_textView);
		ImageView backImgV = (ImageView) findViewById(R.id.module_activity_title_image_left);

		titleTv.setText(R.string.login);
		if (isCanBack) {
			backImgV.setImageResource(R.drawable.nav_back_btn_new);
			backImgV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// RESULT_CANCELED tells a caller that started this screen for a result that no
					// login happened.
					setResult(RESULT_CANCELED);
					finish();
				}
			});
		} else {
			backImgV.setVisibility(View.INVISIBLE);
		}
	}

	private void init() {
		// Starts on plus_86. setAreaType compares mAreaCode with literal strings, so these
		// resource strings must equal those literals for the right area type to be chosen.
		mAreaCode = getString(R.string.plus_86);
		mAreaCodeTv.setText(mAreaCode);
		mAreaCodeTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
				params.mTitleStr = getString(R.string.choice_area_code);
				params.mItems = AppConstant.ConstantUtils.COUNTRY_CODES;
				params.mSingleItemsClickListener = new AreaCodeDialogItemLis();
				params.fragmentManager = getSupportFragmentManager();
				params.fragmentTag = "areaCodeDialog";
				if (areaCodeDialog != null) {
					areaCodeDialog.dismiss();
				}
				// The new dialog replaces the reference, so the next open or pause dismisses this
				// one.
				areaCodeDialog = AlertDialogUtil.singleChoseAlert(mContext, params, -1);
			}
		});

		mLoginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				signIn();
			}
		});

		mWeChatLoginLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new WeChatHelper(LoginActivity.this).loginWithWechat();
			}
		});
	}

	/**
	 * 账号过期时服务器给出可用的登录方式，只显示这些方式
	 */
	private void initGrantTypes() {
		String[] grantTypeArray = getIntent().getStringArrayExtra("grantTypeArray");
		// With no array there is no restriction, and both login methods stay shown.
		if (grantTypeArray != null) {
			List<String> grantTypes = Arrays.asList(grantTypeArray);
			// Password login stays if either password grant type is allowed. Example: an array
			// holding only the WeChat type hides the password area and keeps WeChat.
			if (!grantTypes.contains(SignInMethodParams.GRANT_TYPE_PWD)
					&& !grantTypes.contains(SignInMethodParams.GRANT_TYPE_MP_PWD)) {
				mPwdLoginLy.setVisibility(View.GONE);
			}
			if (!grantTypes.contains(SignInMethodParams.GRANT_TYPE_WECHAT)) {
				mWeChatLoginLy.setVisibility(View.GONE);
			}
		}
	}

	private void setAreaType() {
		// Any code other than the four listed keeps the default 0. Example: mAreaCode "+853"
		// leaves areaType at 2 after the chain of checks.
		int areaType = 0;
		areaType = mAreaCode.equals("+86") ? 0 : areaType;
		areaType = mAreaCode.equals("+852") ? 1 : areaType;
		areaType = mAreaCode.equals("+853") ? 2 : areaType;
		areaType = mAreaCode.equals("+886") ? 3 : areaType;

		mAccountEdit.setAreaType(areaType);
	}

	/**
	 * 手机号密码登录
	 */
	private void signIn() {
		// Refreshed on every attempt, so check() runs with the area type for the code currently
		// chosen.
		setAreaType();
		if (!mAccountEdit.check()) {
			// Only the first failing field is flagged; the password is checked only once the
			// number passes. The message is wrapped in a black font tag.
			mAccountEdit.setError(Html.fromHtml("<font color=#000000>" + getString(R.string.mobile_input_tips) + "</font>"));
		} else if (!mPWDEdit.check()) {
			mPWDEdit.setError(Html.fromHtml("<font color=#000000>" + getString(R.string.pwd_input_tips) + "</font>"));
		} else {
			SignInMethodParams params = new SignInMethodParams();
			params.grant_type = SignInMethodParams.GRANT_TYPE_PWD;
			// Joins the area code and the trimmed number; for example "+852" and "12345678" give
			// "+85212345678".
			params.mp = mAreaCode + mAccountEdit.getText().toString().trim();
			params.password = mPWDEdit.getText().toString().trim();
			params.umid = UMIDHelper.getInstance().getUMID(mContext);
			params.client_id = GoDownConfig.ClientId;
			params.client_secret = GoDownConfig.ClientSecret;

			// Not cancelable, so the user cannot dismiss it. signInOver hides it on every outcome.
			showProgressBar(R.string.login_ing, false);
			new SignInTask(mContext, signInOver).start(params);
		}
	}

	TaskOverCallback signInOver = new TaskOverCallback() {
		@SuppressWarnings("rawtypes")
		@Override
		public <T> void onTaskOver(T... obj) {
			hideProgressBar();
			BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
			// obj[1] is a map whose "user" entry holds the UserModel. A null map or a missing user
			// counts as failure.
			Map userToken = (Map) obj[1];
			UserModel user = userToken != null ? (UserModel) userToken.get("user") : null;
			if (user != null) {
				jumpToMain(user);
			} else {
				// Falls back to login_fail when the server sends no usable message.
				Toast.makeText(mContext, (errorInfo != null && errorInfo.errorMsg != null && errorInfo.errorMsg.length() > 0)
						? errorInfo.errorMsg : getString(R.string.login_fail), Toast.LENGTH_SHORT).show();
			}
		}
	};

	private void jumpToMain(UserModel user) {
		Intent intent = new Intent(this, MainActivity.class);
		// With FLAG_ACTIVITY_CLEAR_TOP, if MainActivity is already in the task, the activities
		// above it are cleared instead of another copy being stacked on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		UserProfileModel userProfileModel = new UserProfileModel();
		userProfileModel.user = user;
		intent.putExtra("userProfileModel", userProfileModel);
		startActivity(intent);
		// Set after MainActivity is launched, for any caller that started this screen for a
		// result.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 微信首次登录绑定手机号注册完成
		if (requestCode == REQUESTCODE_FROM_REGIST && resultCode == RESULT_OK) {
			// Ends the login screen with RESULT_OK like a password login, but opens nothing
			// itself.
			setResult(RESULT_OK);
			finish();
		}
		// super is still called so fragments started for a result receive it.
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void showProgressBar(int resId, boolean cancelable) {
		// A negative resId shows nothing. The dialog is also skipped once the activity is
		// finishing.
		if (resId >= 0) {
			ProgressDialogUtil.ProgressDialogParams params = new ProgressDialogUtil.ProgressDialogParams();
			params.mCancleable = cancelable;
			params.mMessageResId = resId;
			if (!isFinishing()) {
				ProgressDialogUtil.showProgressDialog(this, params);
			}
		}
	}

	protected void hideProgressBar() {
		ProgressDialogUtil.hideProgressDialog();
	}

	// 区号选择
	class AreaCodeDialogItemLis extends DialogItemClickListener {
		@Override
		public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
			dialog.dismiss();
			// Positions follow the order of COUNTRY_CODES. A position outside 0–3 leaves mAreaCode
			// unchanged, and the label is refreshed anyway.
			switch (position) {
				case 0:
					mAreaCode = getString(R.string.plus_86);
					break;
				case 1:
					mAreaCode = getString(R.string.plus_852);
					break;
				case 2:
					mAreaCode = getString(R.string.plus_853);
					break;
				case 3:
					mAreaCode = getString(R.string.plus_886);
					break;
			}
			mAreaCodeTv.setText(mAreaCode);
		}
	}
}
