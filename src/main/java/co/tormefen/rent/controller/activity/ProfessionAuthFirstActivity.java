/*
 * Entry screen for occupation verification. It shows fixed tip texts and one operation button
 * whose label and click target depend on the status fetched from the server. Every onResume clears
 * the button and queries GetAccountFeatureTask again for the stored user, so returning from the
 * upload screens shows the new status. setOperationBtn maps a failed status to
 * ProfessionAuthSecondActivity and an unverified one to ProfessionAuthOccupationActivity. Success
 * and waiting only change the label.
 */
package co.tormefen.rent.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.controller.activity.sup.AuthBaseActivity;
import co.tormefen.rent.model.business.GetAccountFeatureTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.pojo.dto.AccountFeatureGetMethodParams;
import co.tormefen.rent.pojo.enums.EVerifyStatus;
import co.tormefen.rent.pojo.enums.EVerifyTye;
import co.tormefen.rent.pojo.enums.utils.EVerifyTypeUtil;

import com.umeng.analytics.MobclickAgent;

/**
 * 职业认证 界面1：说明和认证状态；未认证去上传资料，认证失败去界面2选择重新认证
 */
public class ProfessionAuthFirstActivity extends AuthBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The tip views come from AuthBaseActivity. Only three tips are used here, so the fourth
		// is hidden.
		mMsgTips1Text.setText(R.string.profession_auth_desc2);
		mMsgTips2Text.setText(R.string.profession_auth_desc3);
		mMsgTips3Text.setText(R.string.profession_auth_desc4);
		mMsgTips4Text.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name must match the one in onPause so that the analytics start and end pair up.
		MobclickAgent.onPageStart("ProfessionAuthFirstActivity");
		MobclickAgent.onResume(this);
		// 从上传界面返回时刷新状态
		reloadAuthStatus();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ProfessionAuthFirstActivity");
		MobclickAgent.onPause(this);
	}

	private void reloadAuthStatus() {
		// Cleared first so that a stale label or target cannot be clicked while the request runs.
		// If the request fails, the button stays blank and does nothing.
		mOperationButton.setText(null);
		mOperationButton.setOnClickListener(null);
		mProgressBar.setVisibility(View.VISIBLE);

		AccountFeatureGetMethodParams params = new AccountFeatureGetMethodParams();
		params.type = EVerifyTypeUtil.toInt(EVerifyTye.TYPE_OCCUPATION);
		UserModel me = UserModelPreferences.getInstance(mContext).getUserModel();
		// user_id is sent as null when no user model is stored.
		params.user_id = me != null ? me.userId : null;
		new GetAccountFeatureTask(mContext, new TaskOverCallback() {
			@Override
			public <T> void onTaskOver(T... obj) {
				// Hidden whatever the result, so the spinner never stays after a failure.
				mProgressBar.setVisibility(View.GONE);
				BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
				EVerifyStatus verifyStatus = (EVerifyStatus) obj[1];
				// Success needs a non-null errorInfo with code 0 and a status. Anything else shows
				// the server message, or data_incomplete when there is none.
				if (errorInfo != null && errorInfo.errorCode == 0 && verifyStatus != null) {
					setOperationBtn(verifyStatus);
				} else {
					Toast.makeText(mContext, errorInfo != null && errorInfo.errorMsg != null ? errorInfo.errorMsg
							: getString(R.string.data_incomplete), Toast.LENGTH_LONG).show();
				}
			}
		}).start(params);
	}

	private void setOperationBtn(EVerifyStatus verifyStatus) {
		// SUCCESS and AUDIT set no listener, and reloadAuthStatus has cleared the old one, so the
		// button only shows text. A status outside these four leaves it blank.
		if (verifyStatus == EVerifyStatus.FAILED) {
			mOperationButton.setText(R.string.auth_fail);
			mOperationButton.setOnClickListener(new ToAuthViewClick(ProfessionAuthSecondActivity.class));
		} else if (verifyStatus == EVerifyStatus.SUCCESS) {
			mOperationButton.setText(R.string.auth_success);
		} else if (verifyStatus == EVerifyStatus.AUDIT) {
			mOperationButton.setText(R.string.auth_waiting_verify);
		} else if (verifyStatus == EVerifyStatus.UN_VERIFYED) {
			mOperationButton.setText(R.string.auth_now);
			mOperationButton.setOnClickListener(new ToAuthViewClick(ProfessionAuthOccupationActivity.class));
		}
	}

	@Override
	protected int getTitleNameResId() {
		return R.string.profession_auth;
	}

	/* 跳转到认证界面的监听类 */
	class ToAuthViewClick implements View.OnClickListener {
		Class<?> target;

		ToAuthViewClick(Class<?> target) {
			this.target = target;
		}

		@Override
		public void onClick(View v) {
			startActivity(new Intent(mContext, target));
		}
	}
}
