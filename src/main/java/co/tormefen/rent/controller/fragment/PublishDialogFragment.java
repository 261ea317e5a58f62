/*
 * Cancelable, untitled dialog offering date, gift and photo publishing options, with tip texts
 * chosen by the gender code passed under USER_TYPE. Each option records its choice in optionType
 * and then dismisses. dismiss is overridden to pop the back stack up to and including the entry
 * named publishDialog, so the dialog must be shown through a back-stack transaction with that
 * name. Page start and end are reported to Umeng analytics on resume and pause.
 */
package co.tormefen.rent.controller.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.tormefen.rent.R;
import co.tormefen.rent.pojo.enums.EGender;
import co.tormefen.rent.pojo.enums.utils.EGenderUtil;

import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

/**
 * 发布选项对话框
 * 
 *
 */
@Deprecated
public class PublishDialogFragment extends DialogFragment implements Serializable {

	Context context;
	public static final String USER_TYPE = "publishDialogUserType";

	private static final int OPEN_DATE = 1;
	private static final int OPEN_GIFT = 2;
	private static final int OPEN_PHOTO = 3;
	/**
	 * 0 means no option was chosen; a click sets one of the constants above just before
	 * dismissing.
	 */
	int optionType = 0;
	/**
	 * Stays -1 without arguments; a value matching neither gender code keeps the layout's default
	 * tip texts.
	 */
	int currentUserType = -1;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Starts from the default dialog built by DialogFragment. The title feature is requested
		// here because the content view is only set later, when the view is attached.
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		if (bundle != null) {
			currentUserType = bundle.getInt(USER_TYPE, -1);
		}
		View view = inflater.inflate(R.layout.publish_dialog, container, false);
		RelativeLayout dateLayout = (RelativeLayout) view
				.findViewById(R.id.publish_dialog_date_layout);
		TextView dateTipsTv = (TextView) view
				.findViewById(R.id.publish_dialog_tips1);
		RelativeLayout giftLayout = (RelativeLayout) view
				.findViewById(R.id.publish_dialog_gift_layout);
		TextView giftTipsTv = (TextView) view
				.findViewById(R.id.publish_dialog_tips2);
		RelativeLayout photoLayout = (RelativeLayout) view
				.findViewById(R.id.publish_dialog_photo_layout);

		ImageButton closeBtn = (ImageButton) view.findViewById(R.id.publish_dialog_close_imgbtn);

		// The argument is compared against EGenderUtil.toInt of each enum value, so callers must
		// pass the same int mapping.
		if (currentUserType == EGenderUtil.toInt(EGender.MALE)) {
			dateTipsTv.setText(R.string.publish_date_tips_for_success);
			giftTipsTv.setText(R.string.publish_gift_tips_for_success);
		} else if (currentUserType == EGenderUtil.toInt(EGender.FEMALE)) {
			dateTipsTv.setText(R.string.publish_date_tips_for_charming);
			giftTipsTv.setText(R.string.publish_gift_tips_for_charming);
		}

		dateLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				optionType = OPEN_DATE;
				dismiss();
			}
		});
		giftLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				optionType = OPEN_GIFT;
				dismiss();
			}
		});
		photoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				optionType = OPEN_PHOTO;
				dismiss();
			}
		});
		closeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;

	}

	@Override
	public void dismiss() {
		FragmentManager fragmentManager = getFragmentManager();
		// Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so the named entry itself is popped
		// too; if no entry has that name, nothing is popped and the dialog stays.
		fragmentManager.popBackStackImmediate("publishDialog", 1);

	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name, so Umeng can time the visit
		// to this dialog.
		MobclickAgent.onPageStart("PublishDialogFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PublishDialogFragment");
	}
}
