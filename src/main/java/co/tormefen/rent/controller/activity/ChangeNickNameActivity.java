/*
 * Lets the user change their nickname, buying a nickname card first when the server reports none
 * is available. On start, getFeature queries the nickname-card feature, and initFeatureOver maps
 * the answer to confirmStatus, which sets the confirm button's label and click action. Every path
 * validates the input and may buy the card through AssetPurchaseTask. It then reaches
 * updateNickname, whose confirmation dialog sends SettingUpdateTask, and nickUpdateOver reports
 * the result and closes the screen. The progress bar is shown before network steps and hidden when
 * a step fails or before a dialog opens.
 */
package co.tormefen.rent.controller.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.common.tools.UiWidgetUtil;
import co.tormefen.rent.controller.activity.sup.BaseActivity;
import co.tormefen.rent.controller.listener.DialogItemClickListener;
import co.tormefen.rent.controller.utils.AlertDialogUtil;
import co.tormefen.rent.model.business.AssetPurchaseTask;
import co.tormefen.rent.model.business.GetFeatureTask;
import co.tormefen.rent.model.business.SettingUpdateTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.FeatureModel;
import co.tormefen.rent.pojo.dto.AssetPurchaseMethodParams;
import co.tormefen.rent.pojo.dto.FeatureGetMethodParams;
import co.tormefen.rent.pojo.dto.SettingUpdateSingleMethodParams;

import com.umeng.analytics.MobclickAgent;

public class ChangeNickNameActivity extends BaseActivity {

	EditText newNicknameEt;
	Button confirmBtn;
	ProgressBar loadingPb;
	/**
	 * 0 means a card must be bought, 1 means the nickname can be changed directly, and 2 means the
	 * card state is unknown and is queried again on click. It stays 2 until the first feature
	 * query returns.
	 */
	byte confirmStatus = 2;

	/**
	 * Runs after SettingUpdateTask. The activity finishes whether the update succeeded or failed,
	 * so the toast is the only report of the result.
	 */
	TaskOverCallback nickUpdateOver = new TaskOverCallback() {

		@Override
		public <T> void onTaskOver(T... obj) {
			hideProgressBar();

			BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
			if (errorInfo != null && errorInfo.errorCode == 0) {

				Toast.makeText(mContext, R.string.nickname_update_success, Toast.LENGTH_LONG).show();

			} else {
				Toast.makeText(mContext, errorInfo != null && errorInfo.errorMsg != null && errorInfo.errorMsg.length() > 0 ? errorInfo.errorMsg : getString(R.string.nickname_update_fail), Toast.LENGTH_LONG).show();
			}

			finish();
		}
	};

	/**
	 * Serves the status-2 click path: it repeats the feature query at click time and branches on
	 * the fresh nick_card value.
	 */
	TaskOverCallback btnActionGetFeatureOver = new TaskOverCallback() {

		@Override
		public <T> void onTaskOver(T... obj) {

			BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
			FeatureModel featureModel = (FeatureModel) obj[1];

			if (featureModel != null && featureModel.nick_card != null) {
				// nick_card 0 leads to the purchase prompt, and any other non-null value, for
				// example 1 or 3, goes straight to the edit confirmation, where updateNickname
				// hides the bar itself. A null model or null nick_card is a failure.
				switch (featureModel.nick_card) {
				case 0:
					hideProgressBar();
					// 支付修改
					payAlert();
					break;

				default:
					// 直接修改
					updateNickname();
					break;
				}
			} else {

				hideProgressBar();

				Toast.makeText(mContext, errorInfo != null && errorInfo.errorMsg != null && errorInfo.errorMsg.length() > 0 ? errorInfo.errorMsg : getString(R.string.nickname_update_fail), Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentV();

		newNicknameEt = (EditText) findViewById(R.id.activity_change_nickname_new_name_et);
		confirmBtn = (Button) findViewById(R.id.activity_change_nickname_confirm_edit_btn);
		loadingPb = (ProgressBar) findViewById(R.id.activity_change_nickname_loading_pb);
		initTitle(-1);

		// The confirm button gets its click listener only in initFeatureOver, so no edit can start
		// before this first query returns.
		getFeature(initFeatureOver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ChangeNickNameActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ChangeNickNameActivity");
		MobclickAgent.onPause(this);
	}

	private void getFeature(TaskOverCallback callback) {
		FeatureGetMethodParams featureParams = new FeatureGetMethodParams();
		// feature key of the nickname card
		featureParams.keys = new int[] { 16 };
		new GetFeatureTask(mContext, callback).start(featureParams);
	}

	/**
	 * Rejects a null, empty or whitespace-only nickname by marking the field with a black error
	 * and focusing it. Only the check trims; the raw text is what gets sent.
	 */
	private boolean checkInput() {

		boolean checkResult = true;

		CharSequence cs = newNicknameEt.getText();

		if (cs == null || cs.toString().trim().length() == 0) {
			checkResult = false;
			UiWidgetUtil.setEditTextErrorWithColor(newNicknameEt, Color.BLACK, getString(R.string.input_new_nickname));
			newNicknameEt.requestFocus();
		}

		return checkResult;
	}

	private void payAlert() {

		AlertDialogUtil.AlertDialogParams adParams = new AlertDialogUtil.AlertDialogParams();
		adParams.mTitleResId = R.string.buy_nick_card_tips;
		adParams.mItems = new String[] { getString(R.string.ok), getString(R.string.no) };
		adParams.mSingleItemsClickListener = new DialogItemClickListener() {

			@Override
			public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
				dialog.dismiss();
				if (position == 0) {
					// Stays up through payAndEdit until the purchase fails or updateNickname hides
					// it.
					showProgressBar(R.string.submiting, false);
					payAndEdit();
				}

			}
		};
		adParams.fragmentManager = getSupportFragmentManager();
		adParams.fragmentTag = "payConfirmDialog";
		AlertDialogUtil.singleChoseAlert(mContext, adParams, -1);
	}

	private void payAndEdit() {

		AssetPurchaseMethodParams apParams = new AssetPurchaseMethodParams();
		apParams.asset_id = "nick_card";

		new AssetPurchaseTask(mContext, new TaskOverCallback() {

			@Override
			public <T> void onTaskOver(T... obj) {

				BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];

				// A successful purchase continues to the edit confirmation. A null errorInfo
				// counts as failure and uses the submit-failed text.
				if (errorInfo != null && errorInfo.errorCode == 0) {
					updateNickname();
				} else {
					hideProgressBar();
					Toast.makeText(mContext, errorInfo != null && errorInfo.errorMsg != null && errorInfo.errorMsg.length() > 0 ? errorInfo.errorMsg : getString(R.string.submit_failed), Toast.LENGTH_SHORT).show();
				}
			}
		}).start(apParams);
	}

	private void updateNickname() {

		// Callers may arrive with the bar still shown from a purchase or feature query, so it is
		// cleared before the dialog opens.
		hideProgressBar();

		AlertDialogUtil.AlertDialogParams dialogParams = new AlertDialogUtil.AlertDialogParams();
		dialogParams.mTitleStr = "确定修改吗？";
		dialogParams.mItems = new String[] { mContext.getString(R.string.yes), mContext.getString(R.string.no) };
		dialogParams.mSingleItemsClickListener = new DialogItemClickListener() {

			@Override
			public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
				dialog.dismiss();
				// Yes shows the updating bar and sends the current field text. No leaves the
				// screen open with no request sent.
				if (position == 0) {
					showProgressBar(R.string.updating);
					SettingUpdateSingleMethodParams ssmParams = new SettingUpdateSingleMethodParams();
					ssmParams.nick = newNicknameEt.getText().toString();
					new SettingUpdateTask(mContext, nickUpdateOver).start(ssmParams);
				}
			}
		};
		dialogParams.fragmentManager = getSupportFragmentManager();
		dialogParams.fragmentTag = "confirmEdit";
		AlertDialogUtil.singleChoseAlert(mContext, dialogParams, -1);

	}

	TaskOverCallback initFeatureOver = new TaskOverCallback() {

		@Override
		public <T> void onTaskOver(T... obj) {

			// The initial loading spinner is hidden whatever the outcome.
			loadingPb.setVisibility(View.GONE);

			BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
			FeatureModel featureModel = (FeatureModel) obj[1];

			if (featureModel != null) {

				Integer nickCardStatus = featureModel.nick_card;
				// For example, nick_card 0 gives status 0 (pay and edit), nick_card 2 gives status
				// 1, and a null nick_card or null model gives status 2.
				if (nickCardStatus != null && nickCardStatus.intValue() == 0) {
					confirmStatus = 0;
				} else {
					if (nickCardStatus == null) {
						confirmStatus = 2;
					}
					else{
						confirmStatus = 1;
					}
				}

			} else {
				confirmStatus = 2;
			}

			switch (confirmStatus) {
			case 0:
				confirmBtn.setText(R.string.pay_and_edit);
				confirmBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (checkInput()) {
							// show pay confirm
							payAlert();
						}
					}
				});

				break;
			case 1:
				confirmBtn.setText(R.string.confirm_edit);
				confirmBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (checkInput()) {
							updateNickname();
						}
					}
				});

				break;
			case 2:
				confirmBtn.setText(R.string.confirm_edit);
				confirmBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (checkInput()) {
							// get card_keys, then do action
							showProgressBar(R.string.submiting, false);
							// The fresh answer goes to btnActionGetFeatureOver. That callback
							// hides this bar on failure or before the pay prompt, and otherwise
							// leaves it to updateNickname.
							getFeature(btnActionGetFeatureOver);
						}
					}
				});
				break;
			}

		}
	};

	@Override
	protected int getTitleViewResId() {
		return R.id.activity_change_nickname_title;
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
		return R.string.change_nickname_card;
	}

	@Override
	protected int getContentViewLayout() {
		return R.layout.activity_change_nickname;
	}

}
