/*
 * An abstract base activity that gives every screen a top strip for short-lived notifications and
 * a content area that subclasses fill through getContentViewLayout and initContentV. onCreate
 * inflates activity_parent, finds both containers and registers a receiver for the thunder date
 * notify action, and onDestroy unregisters it. When a broadcast arrives, the receiver builds a
 * notification view from the serialized activity model, puts it in the top strip and posts
 * hideTopLy to clear it ten seconds later. The class also wraps progress dialogs and defines a
 * callback that opens the date detail screen once a tip arrives.
 */
package co.tormefen.rent.controller.activity.sup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.tormefen.rent.Manifest;
import co.tormefen.rent.R;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.common.tools.ImageManager;
import co.tormefen.rent.controller.activity.DateDetailActivity;
import co.tormefen.rent.controller.activity.UserTimeLineActivity;
import co.tormefen.rent.controller.listener.DialogItemClickListener;
import co.tormefen.rent.controller.utils.AlertDialogUtil;
import co.tormefen.rent.controller.utils.ProgressDialogUtil;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.ActivityPoiModel;
import co.tormefen.rent.pojo.AppTipModel;
import co.tormefen.rent.pojo.PostModel;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.pojo.UserRentActivityModel;
import co.tormefen.rent.pojo.enums.utils.EDatingTypeUtil;

import java.io.Serializable;

public abstract class ParentActivity extends FragmentActivity implements
		Serializable {
	/**
	 * Holds the subclass layout; only initContentV adds anything to it.
	 */
	private FrameLayout contentLy;
	/**
	 * Stays null until initContentV inflates a positive layout id.
	 */
	View contentV;
	float startX;
	float startY;
	/**
	 * Never holds more than one notification, because both a new arrival and hideTopLy clear it
	 * first.
	 */
	private RelativeLayout topLy;
	/**
	 * Posted with a 10000 ms delay each time a notification is added to topLy.
	 */
	Runnable hideTopLy = new Runnable() {
		@Override
		public void run() {
			topLy.removeAllViews();
		}
	};

	// 接收Thunder约会通知并在顶部显示的Receiver
	private BroadcastReceiver thunderDateNotifyReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Drops any earlier notification before the new one is built.
			topLy.removeAllViews();
			View notifyView = LayoutInflater.from(ParentActivity.this).inflate(
					R.layout.module_thunder_notify_top, null);
			ImageView avatarImgV = (ImageView) notifyView
					.findViewById(R.id.module_thunder_notify_top_avatar);
			TextView titleTv = (TextView) notifyView
					.findViewById(R.id.module_thunder_notify_top_title);
			TextView descTv = (TextView) notifyView
					.findViewById(R.id.module_thunder_notify_top_desc);
			View btnLy = notifyView
					.findViewById(R.id.module_thunder_notify_top_btn_ly);
			// The extra key must match the sender's; with no model, nothing is added to topLy and
			// no hide is posted.
			Serializable tmpObj = intent
					.getSerializableExtra("intentKeyThunderNotifyModel");
			if (tmpObj != null) {
                final UserRentActivityModel activityModel = (UserRentActivityModel) tmpObj;
				final UserModel user = activityModel.user;
				// The avatar is loaded only for a non-empty file name, which is put between a
				// fixed path and a size/format suffix; otherwise the layout's own image stays.
				if (user != null && user.avatar_fname != null
						&& user.avatar_fname.length() > 0) {
					String url = "http://img-36.avatar-cdn.example/photos/" + user.avatar_fname + "@!xs-webp";

					ImageManager.from(ParentActivity.this).displayImage(
							avatarImgV, url,
							AppTools.getDefaultAvatar(user.gender));
				}

				// The title comes from content_id through EDatingTypeUtil.
				titleTv.setText(EDatingTypeUtil.toString(
						activityModel.content_id, context));
				// Without a POI model, the description and both click listeners stay unset, but
				// the view is still shown.
				if (activityModel.aPoiModel != null) {
					ActivityPoiModel poiModel = activityModel.aPoiModel;
					UserModel loginUser = UserModelPreferences.getInstance(
							ParentActivity.this).getUserModel();
					descTv.setText(poiModel.name);

					Double cuLat = poiModel.lat;
					Double cuLng = poiModel.lng;
					Double ouLat = loginUser.lat;
					Double ouLng = loginUser.lng;

					if (cuLat != null && cuLng != null && ouLat != null
							&& ouLng != null) {
						// distanceBetween writes the distance in metres into results[0]; for
						// example, 2500 m reaches the 1000 m branch and gives 2.5 km.
						float[] results = new float[1];

						Location.distanceBetween(cuLat, cuLng, ouLat, ouLng,
								results);

						float mdis = results[0];

						if (mdis >= 1000.0F) {
							double kmDis = mdis / 1000.0F;
						}
					}
					// The button opens the date detail with full info; the PostModel carries both
					// the activity and its user.
					btnLy.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							PostModel postModel = new PostModel();
							postModel.dateActivityModel = activityModel;
							postModel.user = activityModel.user;
							Intent i = new Intent(ParentActivity.this,
									DateDetailActivity.class);
							i.putExtra("postModel", postModel);
							i.putExtra("isShowDetailInfo", true);
							startActivity(i);
						}
					});

					// A tap anywhere else on the notification opens this user's timeline with
					// default_selected set to 2.
					notifyView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							PostModel postModel = new PostModel();
							postModel.user = user;
							Intent intent = new Intent(ParentActivity.this,
									UserTimeLineActivity.class);
							intent.putExtra("postModel", postModel);
							intent.putExtra("default_selected", 2);
							startActivity(intent);
						}
					});
				}
				// Added only after every field and listener is bound; the hide follows ten seconds
				// later.
				topLy.addView(notifyView);
				topLy.postDelayed(hideTopLy, 10000L);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parent);
		topLy = (RelativeLayout) findViewById(R.id.activity_parent_top_ly);
		contentLy = (FrameLayout) findViewById(R.id.activity_parent_content_ly);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("intent_filter_receiver_thunder_date_notify");
		// Only senders holding the app's BROADCAST permission can deliver this action.
		registerReceiver(thunderDateNotifyReceiver, intentFilter, Manifest.permission.BROADCAST, null);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Unregistering here matches the registration in onCreate and keeps the receiver from
		// outliving the activity.
		if (thunderDateNotifyReceiver != null) {
			unregisterReceiver(thunderDateNotifyReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Subclasses must call this after ParentActivity.onCreate, since contentLy is looked up there;
	 * a non-positive id adds nothing.
	 */
	protected void initContentV() {
		int contentViewId = getContentViewLayout();
		if (contentViewId > 0) {
			contentV = LayoutInflater.from(this).inflate(contentViewId, null);
			if (contentV != null) {
				contentLy.addView(contentV);
			}
		}
	}

	/**
	 * Return a layout resource id, or 0 or less to leave the content area empty.
	 */
	protected abstract int getContentViewLayout();

	/**
	 * Works as a task callback; it reads its result from obj[1], which it casts to AppTipModel,
	 * and never uses obj[0].
	 */
	class ThunderTipsOver implements TaskOverCallback {

		PostModel postModel;

		public ThunderTipsOver(PostModel pm) {
			this.postModel = pm;
		}

		public <T> void onTaskOver(T... obj) {

			// The progress bar is hidden first, so it closes even when no tip is present and no
			// screen opens.
			hideProgressBar();
			AppTipModel tipModel = (AppTipModel) obj[1];
			if (null != tipModel.tip) {
				final Intent intent = new Intent(ParentActivity.this,
						DateDetailActivity.class);
				intent.putExtra("postModel", this.postModel);
				intent.putExtra("intentKeyTips", tipModel.tip);
				intent.putExtra("isShowDetailInfo", true);
				startActivity(intent);
			}
		}
	}

	/**
	 * Shows a dialog with one OK button and the amount in the title; tapping the button only
	 * dismisses it.
	 */
	private void grabSuccessAlert(String money) {
		AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
		params.mTitleStr = "恭喜您抢到了" + money + "元红包，已为您放到礼物盒！";
		params.mItems = new String[] { getString(R.string.okay) };
		params.fragmentManager = getSupportFragmentManager();
		params.mSingleItemsClickListener = new DialogItemClickListener() {
			@Override
			public void onDialogItemClickListener(DialogFragment dialog,
					int position, Integer indexId, View view) {
				dialog.dismiss();
			}
		};
		AlertDialogUtil.singleChoseAlert(this, params, -1);
	}

	/**
	 * 显示中央进度条
	 * 
	 * @param resId
	 */
	protected void showProgressBar(int resId) {
		// A negative id shows nothing, and a finishing activity gets no dialog.
		if (resId >= 0) {
			ProgressDialogUtil.ProgressDialogParams params = new ProgressDialogUtil.ProgressDialogParams();
			params.mMessageResId = resId;
			// 实例化对象
			if (!isFinishing()) {
				ProgressDialogUtil.showProgressDialog(this, params);
			}
		}
	}
	/**
	 * Same as the one-argument version, but the caller also sets whether the dialog can be
	 * cancelled.
	 */
	protected void showProgressBar(int resId,boolean cancelable) {
		if (resId >= 0) {
			ProgressDialogUtil.ProgressDialogParams params = new ProgressDialogUtil.ProgressDialogParams();
			params.mCancleable = cancelable;
			params.mMessageResId = resId;

			// 实例化对象
			if (!isFinishing()) {
				ProgressDialogUtil.showProgressDialog(this, params);
			}
		}
	}
	/**
	 * 隐藏中央进度条
	 */
	protected void hideProgressBar() {
		// Takes no activity, so it hides whichever dialog ProgressDialogUtil currently holds.
		ProgressDialogUtil.hideProgressDialog();
	}

}
