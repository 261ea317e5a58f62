/*
 * Shows one interest subject passed in the intent and toggles whether the user follows it through
 * ChangeInterestedTask. The button is disabled while a request runs and re-enabled in the
 * callback. On success the local model is updated, the label redrawn, and a result set for the
 * caller carrying the model and its list position. Adding sets RESULT_OK and removing sets
 * RESULT_CANCELED, both with the same data. Back only finishes, so the caller gets whichever
 * result was set last.
 */
package co.tormefen.rent.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.common.tools.ImageManager;
import co.tormefen.rent.controller.activity.sup.BaseActivity;
import co.tormefen.rent.model.business.ChangeInterestedTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.InterestSubjectModel;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.pojo.dto.InterestsActionParams;

/**
 * 兴趣详情：加入或移出我的兴趣；加入后以 RESULT_OK 带回 intentKeyInterestModel 和 intentKeyPosition
 */
public class InterestDetailActivity extends BaseActivity {

	InterestSubjectModel ism;
	int position;
	Button interestBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentV();
		initTitle(-1);

		ism = (InterestSubjectModel) getIntent().getSerializableExtra("intentKeyInterestModel");
		// Defaults to -1 when the caller passes none. It is only echoed back in the result.
		position = getIntent().getIntExtra("intentKeyPosition", -1);

		ImageView coverImgV = (ImageView) findViewById(R.id.activity_interest_detail_cover_imgv);
		TextView nameTv = (TextView) findViewById(R.id.activity_interest_detail_name_tv);
		TextView descTv = (TextView) findViewById(R.id.activity_interest_detail_desc_tv);
		interestBtn = (Button) findViewById(R.id.activity_interest_detail_interest_btn);

		ImageManager.from(mContext).displayImage(coverImgV, ism.cover, R.drawable.gray_bg_selector);
		nameTv.setText(ism.title);
		descTv.setText(ism.desc);
		showInterested();
		interestBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the opposite of the current state: 0 to remove when interested, 1 to add
				// otherwise.
				changeInterested(isInterested() ? 0 : 1);
			}
		});
	}

	private boolean isInterested() {
		// interested is a boxed Integer. Null counts as not interested, and the null check keeps
		// the comparison from unboxing null.
		return ism.interested != null && ism.interested == 1;
	}

	private void showInterested() {
		interestBtn.setText(isInterested() ? R.string.remove_interest : R.string.add_interest);
	}

	private void changeInterested(final int interested) {
		// Disabled until the callback runs, so no second request can be sent while this one is in
		// flight.
		interestBtn.setEnabled(false);
		InterestsActionParams params = new InterestsActionParams();
		params.interested = interested;
		UserModel userModel = UserModelPreferences.getInstance(mContext).getUserModel();
		// The path names the current user and the subject; for example user 7 and subject 3 give
		// users/7/interested-subjects/3. The desired state travels in params.
		String uri = "users/" + userModel.userId + "/interested-subjects/" + ism.id;
		new ChangeInterestedTask(mContext, uri, new TaskOverCallback() {
			@Override
			public <T> void onTaskOver(T... obj) {
				interestBtn.setEnabled(true);
				BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
				// A missing error info counts as failure, as does any non-zero code. The toast
				// falls back to submit_failed when no message is given, and the model and result
				// stay unchanged.
				if (errorInfo == null || errorInfo.errorCode != 0) {
					Toast.makeText(mContext, errorInfo != null && errorInfo.errorMsg != null && errorInfo.errorMsg.length() > 0
							? errorInfo.errorMsg : getString(R.string.submit_failed), Toast.LENGTH_SHORT).show();
					return;
				}
				// The model changes only after the server accepts, so the button label always
				// matches the confirmed state.
				ism.interested = interested;
				showInterested();
				Intent data = new Intent();
				data.putExtra("intentKeyInterestModel", ism);
				data.putExtra("intentKeyPosition", position);
				// Example: adding (interested 1) sets RESULT_OK. A later removal in the same visit
				// overwrites it with RESULT_CANCELED, so the caller sees only the last change.
				setResult(interested == 1 ? RESULT_OK : RESULT_CANCELED, data);
			}
		}).start(params);
	}

	@Override
	protected int getTitleViewResId() {
		return R.id.activity_interest_detail_title;
	}

	@Override
	protected void initTitleLeftButton() {
		// 返回时保留已设置的结果
		setTitleButton(true, true, R.drawable.nav_back_btn_new, -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initTitleRightButton() {
		setTitleButton(false, false, -1, -1, null);
	}

	@Override
	protected int getTitleNameResId() {
		return R.string.interest_detail;
	}

	@Override
	protected int getContentViewLayout() {
		return R.layout.activity_interest_detail;
	}
}
