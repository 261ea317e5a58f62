/*
 * Shows three profession-verification rows (student, model, white-collar), each with its current
 * verification status, and lets the user open that row's upload screen when the status allows it.
 * Every onResume starts three GetAccountFeatureTask calls, one per row, and each is paired with
 * its own TaskOverCallback field. A callback hides its row's spinner, writes the status text, then
 * installs or removes an AuthLayoutClickListener on the row. The listener carries a type string
 * that startActivityToUpload maps to an activity class, so the strings passed in the callbacks and
 * the strings compared there must match.
 */
package co.tormefen.rent.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.controller.activity.sup.BaseActivity;
import co.tormefen.rent.model.business.GetAccountFeatureTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.dto.AccountFeatureGetMethodParams;
import co.tormefen.rent.pojo.enums.EVerifyStatus;

import com.umeng.analytics.MobclickAgent;

/**
 * 职业认证 界面2
 */
public class ProfessionAuthSecondActivity extends BaseActivity {

	/**
	 * This class sets a row's click listener only inside that row's callback, so a row does
	 * nothing when tapped until its status has loaded with canAuth true.
	 */
	RelativeLayout studentAuthLayout;
	RelativeLayout modelAuthLayout;
	RelativeLayout officeLadyAuthLayout;
	TextView studentAuthStatusTv;
	TextView modelAuthStatusTv;
	TextView officeLadyAuthStatusTv;
	ProgressBar studentLoadingPb;
	ProgressBar modelLoadingPb;
	ProgressBar officeLadyLoadingPb;
	
	/**
	 * Created once in init and reused on every reload. No field is assigned on them here, so each
	 * request uses default-constructed params.
	 */
	AccountFeatureGetMethodParams paramsForStudent;
	AccountFeatureGetMethodParams paramsForModel;
	AccountFeatureGetMethodParams paramsForOL;

	/*-------------------------認證狀態callback---------------------*/
	TaskOverCallback callbackForStudentAuth = new TaskOverCallback() {
		// Runs when the student task ends. obj[0] is cast to BaseAPI.ErrorInfo and obj[1] to
		// EVerifyStatus, so obj must hold at least two elements. The spinner is hidden and the
		// text cleared first, so a failed or null result leaves the row showing empty text.
		@Override
		public <T> void onTaskOver(T... obj) {
			studentLoadingPb.setVisibility(View.GONE);
			studentAuthStatusTv.setVisibility(View.VISIBLE);
			studentAuthStatusTv.setText(null);
			BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
			EVerifyStatus verifyStatus = (EVerifyStatus) obj[1];
			// Success needs a non-null ErrorInfo with errorCode 0. A code of 0 with a null status
			// only shows a toast and leaves the row's listener as an earlier load set it, or unset
			// on the first load.
			if (null != errorInfo && errorInfo.errorCode == 0) {
				boolean canAuth = true;
				if (verifyStatus == null) {
					Toast.makeText(mContext, R.string.data_incomplete, Toast.LENGTH_SHORT).show();
				} else {
					// FAILED keeps canAuth true so the user can upload again. A status that
					// matches none of the three branches also stays clickable, with empty text.
					if (verifyStatus == EVerifyStatus.FAILED) {// 失败
						studentAuthStatusTv.setText(R.string.auth_fail_2);
					} else if (verifyStatus == EVerifyStatus.SUCCESS) {// 成功
						studentAuthStatusTv.setText(R.string.already_auth);
						canAuth = false;
					} else if (verifyStatus == EVerifyStatus.AUDIT) {// 审核中
						studentAuthStatusTv.setText(R.string.auth_waiting_verify_2);
						canAuth = false;
					}
					// A row stays clickable unless the status is SUCCESS or AUDIT, and the
					// listener acts for any other status.
					if (canAuth) {
						// The type string must be one of the three literals that
						// startActivityToUpload compares against, or a click starts nothing.
						studentAuthLayout.setOnClickListener(new AuthLayoutClickListener("student_verify", verifyStatus));
					} else {
						// Passing null removes the listener a previous reload installed. For
						// example, a row that was FAILED and is now AUDIT stops opening the upload
						// screen.
						studentAuthLayout.setOnClickListener(null);
					}
				}
			} else {
				// Prefers the server's message and falls back to the generic incomplete-data text
				// when there is no ErrorInfo or no errorMsg. The row's listener is left unchanged
				// on this path.
				Toast.makeText(mContext, null != errorInfo && null != errorInfo.errorMsg ? errorInfo.errorMsg
						: getString(R.string.data_incomplete), Toast.LENGTH_SHORT).show();
			}
		}
	};

	TaskOverCallback callbackForModelAuth = new TaskOverCallback() {
		// Same flow as the student callback, applied to the model row's views and the model_verify
		// type.
		@Override
		public <T> void onTaskOver(T... obj) {
			modelLoadingPb.setVisibility(View.GONE);
			modelAuthStatusTv.setVisibility(View.VISIBLE);
			modelAuthStatusTv.setText(null);
			BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
			EVerifyStatus verifyStatus = (EVerifyStatus) obj[1];
			if (null != errorInfo && errorInfo.errorCode == 0) {
				boolean canAuth = true;
				if (verifyStatus == null) {
					Toast.makeText(mContext, R.string.data_incomplete, Toast.LENGTH_SHORT).show();
				} else {
					if (verifyStatus == EVerifyStatus.FAILED) {// 失败
						modelAuthStatusTv.setText(R.string.auth_fail_2);
					} else if (verifyStatus == EVerifyStatus.SUCCESS) {// 成功
						modelAuthStatusTv.setText(R.string.already_auth);
						canAuth = false;
					} else if (verifyStatus == EVerifyStatus.AUDIT) {// 审核中
						modelAuthStatusTv.setText(R.string.auth_waiting_verify_2);
						canAuth = false;
					}
					if (canAuth) {
						modelAuthLayout.setOnClickListener(new AuthLayoutClickListener("model_verify", verifyStatus));
					} else {
						modelAuthLayout.setOnClickListener(null);
					}
				}
			} else {
				Toast.makeText(mContext, null != errorInfo && null != errorInfo.errorMsg ? errorInfo.errorMsg
						: getString(R.string.data_incomplete), Toast.LENGTH_SHORT).show();
			}
		}
	};

	TaskOverCallback callbackForOLAuth = new TaskOverCallback() {
		// Same flow for the white-collar row; its white_collar_verify listener opens
		// ProfessionAuthThirdOfficeLadyActivity.
		@Override
		public <T> void onTaskOver(T... obj) {
			officeLadyLoadingPb.setVisibility(View.GONE);
			officeLadyAuthStatusTv.setVisibility(View.VISIBLE);
			officeLadyAuthStatusTv.setText(null);
			BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
			EVerifyStatus verifyStatus = (EVerifyStatus) obj[1];
			if (null != errorInfo && errorInfo.errorCode == 0) {
				boolean canAuth = true;
				if (verifyStatus == null) {
					Toast.makeText(mContext, R.string.data_incomplete, Toast.LENGTH_SHORT).show();
				} else {
					if (verifyStatus == EVerifyStatus.FAILED) {// 失败
						officeLadyAuthStatusTv.setText(R.string.auth_fail_2);
					} else if (verifyStatus == EVerifyStatus.SUCCESS) {// 成功
						officeLadyAuthStatusTv.setText(R.string.already_auth);
						canAuth = false;
					} else if (verifyStatus == EVerifyStatus.AUDIT) {// 审核中
						officeLadyAuthStatusTv.setText(R.string.auth_waiting_verify_2);
						canAuth = false;
					}
					if (canAuth) {
						officeLadyAuthLayout.setOnClickListener(new AuthLayoutClickListener("white_collar_verify",
								verifyStatus));
					} else {
						officeLadyAuthLayout.setOnClickListener(null);
					}
				}
			} else {
				Toast.makeText(mContext, null != errorInfo && null != errorInfo.errorMsg ? errorInfo.errorMsg
						: getString(R.string.data_incomplete), Toast.LENGTH_SHORT).show();
			}
		}
	};

	/*-----------------------------------------------*/

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initContentV();
		studentAuthLayout = (RelativeLayout) findViewById(R.id.activity_profession_auth_second_student_auth_layout);
		modelAuthLayout = (RelativeLayout) findViewById(R.id.activity_profession_auth_second_model_auth_layout);
		officeLadyAuthLayout = (RelativeLayout) findViewById(R.id.activity_profession_auth_second_officelady_auth_layout);
		studentAuthStatusTv = (TextView) findViewById(R.id.activity_profession_auth_second_authstatus1);
		modelAuthStatusTv = (TextView) findViewById(R.id.activity_profession_auth_second_authstatus2);
		officeLadyAuthStatusTv = (TextView) findViewById(R.id.activity_profession_auth_second_authstatus3);
		studentLoadingPb = (ProgressBar) findViewById(R.id.activity_profession_auth_second_authstatus_loading1);
		modelLoadingPb = (ProgressBar) findViewById(R.id.activity_profession_auth_second_authstatus_loading2);
		officeLadyLoadingPb = (ProgressBar) findViewById(R.id.activity_profession_auth_second_authstatus_loading3);
		this.initTitle(-1);
		// init runs in onCreate, which comes before onResume, so the params fields are non-null
		// when reloadAuthStatus first uses them.
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ProfessionAuthSecondActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		// Reloads on every resume, including the return from an upload screen that finished after
		// a successful submit, so a new AUDIT status appears without restarting this screen.
		reloadAuthStatus();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ProfessionAuthSecondActivity");
		MobclickAgent.onPause(this);
	}

	private void init() {
		// The return value is discarded. Each row's task gets its own params object.
		UserModelPreferences.getInstance(mContext).getUserModel();
		this.paramsForStudent = new AccountFeatureGetMethodParams();
		this.paramsForModel = new AccountFeatureGetMethodParams();
		this.paramsForOL = new AccountFeatureGetMethodParams();
	}

	/**
	 * Each row is reset to its spinner before its task starts. Each callback touches only its own
	 * row's views and listener, so no row depends on another row's result.
	 */
	private void reloadAuthStatus() {
		// 学生认证
		this.studentLoadingPb.setVisibility(View.VISIBLE);
		this.studentAuthStatusTv.setVisibility(View.GONE);
		new GetAccountFeatureTask(mContext, this.callbackForStudentAuth).start(this.paramsForStudent);
		// 美图认证
		this.modelLoadingPb.setVisibility(View.VISIBLE);
		this.modelAuthStatusTv.setVisibility(View.GONE);
		new GetAccountFeatureTask(mContext, this.callbackForModelAuth).start(this.paramsForModel);
		// 白领认证
		this.officeLadyLoadingPb.setVisibility(View.VISIBLE);
		this.officeLadyAuthStatusTv.setVisibility(View.GONE);
		new GetAccountFeatureTask(mContext, this.callbackForOLAuth).start(this.paramsForOL);
	}

	/***************************** extend function ****************************/

	@Override
	protected int getTitleViewResId() {
		// These overrides supply this screen's title view id, title text and content layout to
		// BaseActivity.
		return R.id.activity_profession_auth_second_title;
	}

	@Override
	protected void initTitleLeftButton() {
		this.setTitleDefaultLeftButton();
	}

	@Override
	protected void initTitleRightButton() {
		this.setTitleButton(false, false, -1, -1, null);
	}

	@Override
	protected int getTitleNameResId() {
		return R.string.please_choose_profession_auth;
	}

	@Override
	protected int getContentViewLayout() {
		return R.layout.activity_profession_auth_second;
	}

	/***************************** inner tool class ****************************/
	/**
	 * 认证布局按钮监听器
	 */
	class AuthLayoutClickListener implements View.OnClickListener {

		String authType;
		EVerifyStatus verifyStatus;

		/**
		 * @param authType
		 *            认证的类型: student_verify / model_verify / white_collar_verify
		 * @param verifyStatus
		 *            当前认证状态
		 */
		public AuthLayoutClickListener(String authType, EVerifyStatus verifyStatus) {
			this.authType = authType;
			this.verifyStatus = verifyStatus;
		}

		@Override
		public void onClick(View v) {
			// A null status would pass this test, but the callbacks only build a listener inside
			// the branch where the status is non-null.
			if (this.verifyStatus != EVerifyStatus.SUCCESS && this.verifyStatus != EVerifyStatus.AUDIT) {
				// 跳转到上传界面
				startActivityToUpload();
			}
		}

		/**
		 * student_verify opens ProfessionAuthOccupationActivity, model_verify the model form and
		 * white_collar_verify the photo upload; any other string starts nothing. No extras are put
		 * in these intents.
		 */
		private void startActivityToUpload() {
			if (this.authType.equals("student_verify")) {
				Intent intent = new Intent(mContext, ProfessionAuthOccupationActivity.class);
				startActivity(intent);
			} else if (this.authType.equals("model_verify")) {
				Intent intent = new Intent(mContext, ProfessionAuthThirdModelActivity.class);
				startActivity(intent);
			} else if (this.authType.equals("white_collar_verify")) {
				Intent intent = new Intent(mContext, ProfessionAuthThirdOfficeLadyActivity.class);
				startActivity(intent);
			}
		}
	}

}
