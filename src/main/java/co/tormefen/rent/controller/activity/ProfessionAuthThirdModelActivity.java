/*
 * A form that submits model verification details, a remark and a club name, through
 * UploadIdentifyFileTask. Tapping OK runs checkParams, shows a progress indicator, fills
 * StoreIdentifyUploadMethodParams with type TYPE_OCCUPATION and starts the task. uploadOver hides
 * the indicator and finishes the activity on success, so ProfessionAuthSecondActivity, which opens
 * this form, reloads its statuses in onResume.
 */
package co.tormefen.rent.controller.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.common.tools.UiWidgetUtil;
import co.tormefen.rent.controller.activity.sup.BaseActivity;
import co.tormefen.rent.model.business.UploadIdentifyFileTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.StoreIdentifyUploadMethodParams;

import com.umeng.analytics.MobclickAgent;

/**
 * 上传模特认证资料
 */
public class ProfessionAuthThirdModelActivity extends BaseActivity {

	EditText remarkEt;
	EditText clubNameEt;
	Button okBtn;
	
	/**
	 * obj[0] is read as the task's ErrorInfo. A null ErrorInfo or a non-zero errorCode counts as
	 * failure and keeps the form open with its text, so the user can submit again.
	 */
	TaskOverCallback uploadOver = new TaskOverCallback() {
		@Override
		public <T> void onTaskOver(T... obj) {
			hideProgressBar();
			BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
			if (errorInfo != null && errorInfo.errorCode == 0) {
				Toast.makeText(mContext, R.string.submit_success, Toast.LENGTH_LONG).show();
				finish();
			} else {
				Toast.makeText(mContext, R.string.submit_failed, Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initContentV();
		this.remarkEt = (EditText) findViewById(R.id.activity_profession_auth_third_form_remark_et);
		clubNameEt = (EditText) findViewById(R.id.activity_profession_auth_third_form_club_name_et);
		okBtn = (Button) findViewById(R.id.activity_profession_auth_third_form_okbtn);
		// okBtnClickListener is an instance field, initialized at construction before onCreate
		// runs, so it is non-null here even though it is declared further down.
		okBtn.setOnClickListener(this.okBtnClickListener);
		this.initTitle(-1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ProfessionAuthThirdModelActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ProfessionAuthThirdModelActivity");
		MobclickAgent.onPause(this);
	}

	View.OnClickListener okBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!checkParams()) {
				return;
			}
			showProgressBar(R.string.submiting);
			StoreIdentifyUploadMethodParams params = new StoreIdentifyUploadMethodParams();
			params.type = StoreIdentifyUploadMethodParams.TYPE_OCCUPATION;
			// checkParams has already rejected whitespace-only input, so both trimmed values sent
			// here are non-empty.
			params.link = remarkEt.getText().toString().trim();
			params.club_name = clubNameEt.getText().toString().trim();
			new UploadIdentifyFileTask(mContext, uploadOver).start(params);
		}
	};

	/**
	 * 检查表单内容
	 * 
	 * @return true:表示 成功
	 */
	private boolean checkParams() {
		// Checks the remark first, and only the first empty field gets the error and focus. For
		// example, when both fields are empty, only remarkEt is marked. Whitespace-only text
		// counts as empty.
		boolean result = false;
		String remarkStr = remarkEt.getText().toString();
		if (remarkStr == null || remarkStr.trim().length() == 0) {
			UiWidgetUtil.setEditTextErrorWithColor(remarkEt, Color.BLACK, getString(R.string.content_cannot_null));
			remarkEt.requestFocus();
		} else {
			String clubNameStr = clubNameEt.getText().toString();
			if (clubNameStr == null || clubNameStr.trim().length() == 0) {
				UiWidgetUtil.setEditTextErrorWithColor(clubNameEt, Color.BLACK, getString(R.string.content_cannot_null));
				clubNameEt.requestFocus();
			} else {
				result = true;
			}
		}
		return result;
	}

	/***************************** extend function ****************************/

	@Override
	protected int getTitleViewResId() {
		return R.id.activity_profession_auth_third_form_title_layout;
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
		return R.string.upload_auth_stuff;
	}

	@Override
	protected int getContentViewLayout() {
		return R.layout.activity_profession_auth_third_form;
	}

}
