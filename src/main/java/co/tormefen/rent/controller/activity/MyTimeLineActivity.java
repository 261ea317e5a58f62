/*
 * Hosts MyTimeLineFragment as the user's own home page, built from the user stored on the device
 * rather than one fetched from the server. onCreate adds the fragment only on a fresh start,
 * because on recreation the fragment manager restores it. It may then ask for video verification
 * right after a date has been posted. onActivityResult either finishes with RESULT_OK when
 * settings report a logout, or rebuilds the fragment so that edited profile data shows.
 */
package co.tormefen.rent.controller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import co.tormefen.rent.R;
import co.tormefen.rent.controller.activity.sup.ParentActivity;
import co.tormefen.rent.controller.fragment.MyTimeLineFragment;
import co.tormefen.rent.controller.utils.AlertDialogUtil;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.UserProfileModel;

import com.umeng.analytics.MobclickAgent;

/**
 * 我的主页：承载MyTimeLineFragment
 */
public class MyTimeLineActivity extends ParentActivity {

	MyTimeLineFragment myTimeLineFragment;

	// tab默认选中页面
	int defaultSelected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentV();

		Intent intent = getIntent();
		// Passed on to the fragment as the tab it opens on; 0 when the extra is absent.
		defaultSelected = intent.getIntExtra("default_selected", 0);

		if (savedInstanceState == null) {
			showTimeLine();
		}

		// 发布约会后第一次进入时提示认证
		UserProfileModel userProfileModel = myTimeLineFragment != null ? (UserProfileModel) myTimeLineFragment
				.getArguments().getSerializable("userProfileModel") : null;
		// The prompt needs both the flag and a user whose video_verify is not TRUE; a null value
		// counts as unverified.
		if (intent.getBooleanExtra("first_pushdatesecound", false) && userProfileModel != null
				&& userProfileModel.user != null && !Boolean.TRUE.equals(userProfileModel.user.video_verify)) {
			AlertDialogUtil.showVideoAuthDialog(this);
		}
	}

	/**
	 * 用本地保存的用户创建并显示主页fragment
	 */
	private void showTimeLine() {
		UserProfileModel userProfileModel = new UserProfileModel();
		userProfileModel.user = UserModelPreferences.getInstance(this).getUserModel();

		Bundle bundle = new Bundle();
		bundle.putInt("default_selected", defaultSelected);
		bundle.putSerializable("userProfileModel", userProfileModel);
		myTimeLineFragment = new MyTimeLineFragment();
		myTimeLineFragment.setArguments(bundle);

		// replace swaps out any earlier fragment, so calling this again after settings shows a
		// fresh copy. commitAllowingStateLoss tolerates a commit made after the activity state was
		// saved, as can happen when this runs from onActivityResult.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.activity_my_time_line_host_layout, myTimeLineFragment).commitAllowingStateLoss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 修改资料（fragment通过本activity启动设置界面）
		if (requestCode == MainActivity.REQUESTCODE_SETTING) {
			if (resultCode == Activity.RESULT_OK) {
				// 已退出登录
				setResult(Activity.RESULT_OK);
				finish();
			} else {
				showTimeLine();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected int getContentViewLayout() {
		return R.layout.activity_my_time_line_host;
	}
}
