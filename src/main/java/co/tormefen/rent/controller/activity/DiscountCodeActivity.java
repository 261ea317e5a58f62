/*
 * On open it shows the invite code cached for the stored user's mobile number. It then asks the
 * server for the current code and caches the answer under the same number. Submitting a friend's
 * code sends it in a DiscountCreateParams through DiscountCreateTask, with a progress bar shown
 * until the callback. Both callbacks read their result by position: the error info first, then any
 * payload.
 */
package co.tormefen.rent.controller.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.controller.activity.sup.BaseActivity;
import co.tormefen.rent.model.business.DiscountCodeTask;
import co.tormefen.rent.model.business.DiscountCreateTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.pojo.dto.DiscountCreateParams;

import java.util.Map;

/**
 * 邀请好友
 * Shows the user's own invite code and takes the code of the friend who invited them.
 */
public class DiscountCodeActivity extends BaseActivity {
	TextView codeTv;
	EditText codeEdt;
	Button submitBtn;

	/**
	 * Key for the cached code; null when no user is stored, and then passed as null to both
	 * preference calls.
	 */
	String mobile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentV();

		initTitle(-1);

		codeTv = (TextView) findViewById(R.id.activity_discount_code_code_tv);
		codeEdt = (EditText) findViewById(R.id.activity_discount_code_edt);
		submitBtn = (Button) findViewById(R.id.activity_discount_code_submit_btn);

		UserModel user = UserModelPreferences.getInstance(mContext).getUserModel();
		mobile = user != null ? user.mobile : null;
		// The code saved last time shows until the request answers.
		codeTv.setText(mUserSetPreferences.getUserDiscountCode(mobile));

		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				createDiscount();
			}
		});

		getDiscountCode();
	}

	/**
	 * 获取我的邀请码
	 */
	private void getDiscountCode() {
		DiscountCodeTask task = new DiscountCodeTask(mContext, new TaskOverCallback() {

			@Override
			public <T> void onTaskOver(T... objs) {
				BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) objs[0];
				@SuppressWarnings("unchecked")
				Map<String, Object> codeMap = (Map<String, Object>) objs[1];

				// A present code wins over any error; its value must be a String, or the cast
				// throws.
				if (codeMap != null && codeMap.get("code") != null) {
					String code = (String) codeMap.get("code");
					codeTv.setText(code);
					// Each successful fetch overwrites the cache for this number.
					mUserSetPreferences.setUserDiscountCode(mobile, code);
				} else if (errorInfo != null && errorInfo.errorCode != 0
						&& errorInfo.errorMsg != null && errorInfo.errorMsg.length() > 0) {
					// The server message appears only for a nonzero code with non-empty text;
					// otherwise the cached code stays on screen without notice.
					Toast.makeText(mContext, errorInfo.errorMsg, Toast.LENGTH_SHORT).show();
				}
			}
		});
		task.start();
	}

	/**
	 * 填写好友的邀请码
	 */
	private void createDiscount() {
		String code = codeEdt.getText().toString().trim();
		// trim makes a code of only spaces count as empty, so it is never sent.
		if (code.length() == 0) {
			Toast.makeText(mContext, R.string.input_friend_discount_code, Toast.LENGTH_SHORT).show();
			return;
		}

		showProgressBar(R.string.submiting, false);

		DiscountCreateParams params = new DiscountCreateParams();
		params.code = code;

		DiscountCreateTask task = new DiscountCreateTask(mContext, new TaskOverCallback() {

			@Override
			public <T> void onTaskOver(T... objs) {
				// The progress bar is hidden first, whatever the outcome.
				hideProgressBar();
				BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) objs[0];

				// Only a non-null error info with code 0 counts as success. A null one takes the
				// failure branch, which shows nothing_response when no message came.
				if (errorInfo != null && errorInfo.errorCode == 0) {
					Toast.makeText(mContext, R.string.discount_create_success, Toast.LENGTH_SHORT).show();
					// Clearing the field after success means a second tap hits the empty-input
					// check.
					codeEdt.setText(null);
				} else {
					Toast.makeText(mContext,
							(errorInfo != null && errorInfo.errorMsg != null && errorInfo.errorMsg.length() > 0)
									? errorInfo.errorMsg : getString(R.string.nothing_response),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		task.start(params);
	}

	@Override
	protected int getTitleViewResId() {
		return R.id.activity_discount_code_title;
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
		return R.string.invite_friends;
	}

	@Override
	protected int getContentViewLayout() {
		return R.layout.activity_discount_code;
	}
}
