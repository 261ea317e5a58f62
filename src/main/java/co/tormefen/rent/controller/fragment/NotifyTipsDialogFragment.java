/*
 * Shows a full-screen prompt that cannot be cancelled, offering three notification choices. An
 * optional OnClickOver callback comes from the arguments Bundle. onClick runs the chosen action,
 * and for the enable and shut-up choices it then notifies the callback. The WeChat choice only
 * launches WeChatNotifyActivity for a result on the host activity. onStart sizes the window to the
 * display, and onPause dismisses the dialog.
 */
package co.tormefen.rent.controller.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;

import co.tormefen.rent.R;
import co.tormefen.rent.common.tools.DateFormatUtil;
import co.tormefen.rent.controller.activity.WeChatNotifyActivity;
import co.tormefen.rent.model.business.SettingUpdateTask;
import co.tormefen.rent.model.preference.AppPreference;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.pojo.dto.SettingUpdateSingleMethodParams;

import java.io.Serializable;

/**
 * 通知提示对话框
 * 
 *
 */
public class NotifyTipsDialogFragment extends DialogFragment implements Serializable, View.OnClickListener {
	/** 
	 * 传入 {@link OnClickOver} 回调所用的参数键
	 */
	public static final String ON_CLICK_OVER_INTERFACE = "onClickOverInterface";
	
	/**
	 * Stays null when the argument is absent; clicks still perform their actions, but nothing is
	 * notified.
	 */
	OnClickOver onClickOver;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle bundle = getArguments();

		Object tmpObj = bundle.getSerializable(ON_CLICK_OVER_INTERFACE);
		if (tmpObj != null) {
			onClickOver = (OnClickOver) tmpObj;
		}

		Dialog dialog = new Dialog(getActivity(), R.style.Dialog_No_Border);

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View view = inflater.inflate(R.layout.module_notify_tips_dialog, null);

		View openNotify = view.findViewById(R.id.module_notify_tips_dialog_open_receiver);
		View wechatReceiver = view.findViewById(R.id.module_notify_tips_dialog_wechat_receiver);
		View shutUp = view.findViewById(R.id.module_notify_tips_dialog_shutup);

		openNotify.setOnClickListener(this);
		wechatReceiver.setOnClickListener(this);
		shutUp.setOnClickListener(this);
		
		// Outside taps and back are disabled, and no button dismisses the dialog; it closes when
		// the fragment pauses.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setTitle(null);
		dialog.setContentView(view);

		// Set on the fragment as well, because DialogFragment applies its own flag to the dialog.
		setCancelable(false);

		if (getActivity() != null && !getActivity().isFinishing()) {
			dialog.show();
		}
		return dialog;
	}

	@Override
	public void onStart() {
		super.onStart();
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Done in onStart because the dialog window exists by then; it takes the full display size
		// in pixels, for example 1080 by 1920.
		getDialog().getWindow().setLayout(dm.widthPixels, dm.heightPixels);
	}

	@Override
	public void onPause() {
		// This also closes the dialog when WeChatNotifyActivity is launched, since that pauses the
		// host.
		dismiss();
		super.onPause();
	}
	
	@Override
	public void onClick(View v) {
		int vId = v.getId();
		UserModel userModel = UserModelPreferences.getInstance(getActivity()).getUserModel();
		boolean isFollow = false;
		switch (vId) {
		case R.id.module_notify_tips_dialog_open_receiver:
			SettingUpdateSingleMethodParams params = new SettingUpdateSingleMethodParams();
			params.nt_about_me = true;
			// Sends a settings update with only nt_about_me set to true; the second argument is
			// passed as null.
			new SettingUpdateTask(getActivity(), null).start(params);
			
			UserModelPreferences.getInstance(getActivity()).setUserModel(userModel);
			isFollow = true;
			break;
		case R.id.module_notify_tips_dialog_wechat_receiver:
			Intent intent = new Intent(getActivity(), WeChatNotifyActivity.class);
			// Started from the activity rather than the fragment, so the result reaches the
			// activity's onActivityResult under WECHAT_NOTIFY_REQUEST_CODE.
			getActivity().startActivityForResult(intent, WeChatNotifyActivity.WECHAT_NOTIFY_REQUEST_CODE);
			break;
		case R.id.module_notify_tips_dialog_shutup:
			if (userModel != null) {
				// Stores the current time keyed by the user's id; this is skipped when no user is
				// stored, but the callback still fires.
				AppPreference.getInstance(getActivity()).setNotifiTipsTime(DateFormatUtil.getCurrentTime(), String.valueOf(userModel.userId));
			}
			isFollow = true;
			break;

		default:
			break;
		}
		
		// Only the enable and shut-up buttons set isFollow, so the WeChat button never triggers
		// onClickOver.
		if (isFollow && onClickOver != null) {
			onClickOver.onClickOver();
		}
	}
	
	/**
	 * 点击操作完成后的回调
	 */
	public interface OnClickOver extends Serializable {
		public abstract void onClickOver();
	}
}
