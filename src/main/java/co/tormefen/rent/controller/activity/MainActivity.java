/*
 * Hosts the four bottom-bar tabs as fragments in one container, each tagged with its radio button
 * id, so a tab is built once and later only shown or hidden. On creation it wires the bar and
 * takes the user profile from the Intent, or wraps the stored user in a new profile. It then opens
 * the current tab, registers the counter receiver and runs startUp for the login-time jobs. The
 * counter task and the counter broadcast both feed showCounter, which sets the red dots. Location
 * goes from startLocate, or from the permission answer, to onLocated, which uploads the position
 * and asks for the city, ending in onCityJudged.
 */
package co.tormefen.rent.controller.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import co.tormefen.rent.Manifest;
import co.tormefen.rent.R;
import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.helper.WuKongHelper;
import co.tormefen.rent.common.tools.DateFormatUtil;
import co.tormefen.rent.controller.activity.sup.BaseMainActivity;
import co.tormefen.rent.controller.fragment.DealsFragment;
import co.tormefen.rent.controller.fragment.DiscoveryFragment;
import co.tormefen.rent.controller.fragment.MainPageFragment;
import co.tormefen.rent.controller.fragment.PersonalFragment;
import co.tormefen.rent.controller.utils.AlertDialogUtil;
import co.tormefen.rent.controller.utils.XGUtil;
import co.tormefen.rent.model.business.CounterDetailTask;
import co.tormefen.rent.model.business.JudgeGEOTask;
import co.tormefen.rent.model.business.SettingUpdateTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.preference.AppPreference;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.CounterDetailModel;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.pojo.UserProfileModel;
import co.tormefen.rent.pojo.dto.JudgeGEOMethodParams;
import co.tormefen.rent.pojo.dto.SettingUpdateSingleMethodParams;

import com.umeng.analytics.MobclickAgent;

/**
 * 主界面：底部栏切换首页、订单、发现、我四个页面，并负责登录后的推送、IM、计数、定位和每日登录奖励
 */
public class MainActivity extends BaseMainActivity {

	// 设置界面请求码(PersonalFragment经本界面启动设置界面)
	public static final int REQUESTCODE_SETTING = 4321;
	/**
	 * Request code for the location permission prompt; onRequestPermissionsResult resumes locating
	 * only for this code.
	 */
	private static final int REQUESTCODE_LOCATION_PERMISSION = 1;

	/**
	 * These ids are also the fragment tags, through String.valueOf. switchFragment walks this
	 * array to hide the other tabs, so a new tab needs its id here and a case in newTabFragment.
	 */
	private static final int[] TAB_RES_IDS = { R.id.activity_main_home_bar_rb, R.id.activity_main_deals_bar_rb,
			R.id.activity_main_discovery_bar_rb, R.id.activity_main_me_bar_rb };

	RadioGroup mBarRg;
	// 订单、我 的新消息红点
	TextView dealsPointTv;
	TextView mePointTv;
	// 发布约会的帮助提示层
	View helpScriptV;
	// 是否刚注册完成
	boolean afterRegister = false;

	LocationManager mLocationManager;

	// 计数变化广播(订单页、我的页发出)
	BroadcastReceiver counterReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The model comes as a Serializable extra named counterDetailModel; if the extra is
			// absent this yields null, which showCounter ignores.
			showCounter((CounterDetailModel) intent.getSerializableExtra("counterDetailModel"));
		}
	};

	TaskOverCallback counterOver = new TaskOverCallback() {
		@Override
		public <T> void onTaskOver(T... obj) {
			// Takes the second value the counter task passes back and casts it to the counter
			// model.
			showCounter((CounterDetailModel) obj[1]);
		}
	};

	LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			onLocated(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	View.OnClickListener barClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Tapping the tab already shown reloads it instead of switching; switchFragment keeps
			// mCurrentFragmnetRes current.
			if (v.getId() == mCurrentFragmnetRes) {
				refreshTab(v.getId());
			} else {
				switchFragment(v.getId());
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentV();

		fm = getSupportFragmentManager();
		mContainer = (FrameLayout) findViewById(R.id.activity_main_container);
		mBarRg = (RadioGroup) findViewById(R.id.activity_main_bar_rg);
		dealsPointTv = (TextView) findViewById(R.id.activity_main_deals_point_tv);
		mePointTv = (TextView) findViewById(R.id.activity_main_me_point_tv);
		for (int resId : TAB_RES_IDS) {
			findViewById(resId).setOnClickListener(barClick);
		}

		// A profile passed by the starting screen wins; otherwise a profile is built around the
		// stored user, because checkAward4Login and the alert checks read mUserProfileModel.user.
		mUserProfileModel = (UserProfileModel) getIntent().getSerializableExtra("userProfileModel");
		if (mUserProfileModel == null) {
			mUserProfileModel = new UserProfileModel();
			mUserProfileModel.user = UserModelPreferences.getInstance(this).getUserModel();
		}
		afterRegister = getIntent().getBooleanExtra("afterRegister", false);

		// Checks the button and shows the fragment for the same inherited id, so the bar and the
		// container agree from the start.
		mBarRg.check(mCurrentFragmnetRes);
		switchFragment(mCurrentFragmnetRes);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("intent_filter_receiver_counter_detail");
		// Only senders that hold the app's own BROADCAST permission reach this receiver; it is
		// unregistered in onDestroy.
		registerReceiver(counterReceiver, intentFilter, Manifest.permission.BROADCAST, null);

		startUp();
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
	protected void onDestroy() {
		// The manager is null when startLocate stopped at the permission prompt and locating never
		// resumed, hence the check.
		unregisterReceiver(counterReceiver);
		if (mLocationManager != null) {
			mLocationManager.removeUpdates(locationListener);
		}
		super.onDestroy();
	}

	@Override
	protected int getContentViewLayout() {
		return R.layout.activity_main;
	}

	/**
	 * 登录后的初始化：推送注册、悟空IM登录、计数、每日登录奖励、认证与通知提示、定位
	 */
	private void startUp() {
		XGUtil.register(getApplicationContext());
		// 悟空登录为同步请求，不能在主线程执行
		ExecutorHelper.getExecutorService().execute(new Runnable() {
			@Override
			public void run() {
				WuKongHelper.login(getApplicationContext());
			}
		});
		new CounterDetailTask(this, counterOver).start();
		checkAward4Login();
		AlertDialogUtil.checkVideoAuthAlert(afterRegister, this, mUserProfileModel);
		AlertDialogUtil.checkNotifyAlert(this, mUserProfileModel);
		startLocate();
	}

	/**
	 * 每天第一次进入主界面时领取登录奖励
	 */
	private void checkAward4Login() {
		// The last login time is stored per user id, so each account on the device gets its own
		// reward check.
		String uid = String.valueOf(mUserProfileModel.user.userId);
		AppPreference ap = AppPreference.getInstance(this);
		long now = DateFormatUtil.getCurrentTime();
		long lastLoginTime = ap.getLastLoginTime(uid);
		// A negative stored time means none was saved. Otherwise the reward opens when the
		// formatted last and current times differ. The new time is saved before the screen starts,
		// so a later visit with the same formatted time opens nothing.
		if (lastLoginTime < 0 || !DateFormatUtil.getDateTimeFromLongTime(lastLoginTime)
				.equals(DateFormatUtil.getDateTimeFromLongTime(now))) {
			ap.setLastLoginTime(uid, now);
			startActivity(new Intent(this, Award4LoginActivity.class));
		}
	}

	/**
	 * 切换底部栏对应的页面
	 */
	private void switchFragment(int resId) {
		FragmentTransaction ft = fm.beginTransaction();
		Fragment target = fm.findFragmentByTag(String.valueOf(resId));
		boolean isNew = target == null;
		if (isNew) {
			target = newTabFragment(resId);
			ft.add(R.id.activity_main_container, target, String.valueOf(resId));
		}
		// Hides every other tab already added; tabs that were never opened have no fragment and
		// are skipped.
		for (int tabResId : TAB_RES_IDS) {
			Fragment fragment = fm.findFragmentByTag(String.valueOf(tabResId));
			if (fragment != null && fragment != target) {
				ft.hide(fragment);
			}
		}
		ft.show(target);
		ft.commit();
		// Runs the commit at once, so later lookups by tag, such as the one in showCounter,
		// already find a newly added fragment.
		fm.executePendingTransactions();
		mCurrentFragmnetRes = resId;
		// Only a personal tab that already existed gets refreshGold; a newly created one is not
		// called.
		if (!isNew && resId == R.id.activity_main_me_bar_rb) {
			((PersonalFragment) target).refreshGold();
		}
	}

	private Fragment newTabFragment(int resId) {
		// Any id outside the three cases, the home button included, gives the home page.
		switch (resId) {
			case R.id.activity_main_deals_bar_rb:
				return new DealsFragment();
			case R.id.activity_main_discovery_bar_rb:
				return new DiscoveryFragment();
			case R.id.activity_main_me_bar_rb:
				return new PersonalFragment();
			default:
				return new MainPageFragment();
		}
	}

	/**
	 * 再次点击当前页的底部按钮时刷新该页
	 */
	private void refreshTab(int resId) {
		Fragment fragment = fm.findFragmentByTag(String.valueOf(resId));
		// Only the home and deals tabs react to a repeat tap; a missing fragment fails instanceof
		// and is skipped.
		if (fragment instanceof MainPageFragment) {
			((MainPageFragment) fragment).refreshData(null);
		} else if (fragment instanceof DealsFragment) {
			((DealsFragment) fragment).refresh();
		}
	}

	/**
	 * 显示新消息红点：订单(新会话)、我(客服)、首页(通知)
	 */
	private void showCounter(CounterDetailModel counter) {
		if (counter == null) {
			return;
		}
		// A null count leaves its dot as it was, and a zero or negative count hides it.
		if (counter.new_conversation != null) {
			dealsPointTv.setVisibility(counter.new_conversation > 0 ? View.VISIBLE : View.GONE);
		}
		if (counter.new_kefu != null) {
			mePointTv.setVisibility(counter.new_kefu > 0 ? View.VISIBLE : View.GONE);
		}
		// The home tag always maps to MainPageFragment through newTabFragment's default case,
		// which is why the cast holds; the notice is skipped until that tab exists.
		Fragment home = fm.findFragmentByTag(String.valueOf(R.id.activity_main_home_bar_rb));
		if (counter.new_notice != null && home != null) {
			((MainPageFragment) home).setNewInfoCountTextStatus(counter.new_notice > 0);
		}
	}

	/**
	 * 首页浏览较多时显示发布约会的帮助提示，点击关闭
	 */
	public void addHelpScript() {
		final ViewGroup rootV = (ViewGroup) findViewById(android.R.id.content);
		// The root is passed only for layout params, and the view is then added over the content,
		// so the overlay covers every tab until it is tapped.
		helpScriptV = LayoutInflater.from(this).inflate(R.layout.module_main_help_script, rootV, false);
		helpScriptV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rootV.removeView(helpScriptV);
				helpScriptV = null;
			}
		});
		rootV.addView(helpScriptV);
	}

	/**
	 * 定位：取最近一次位置，没有时请求一次网络定位
	 */
	private void startLocate() {
		// On API 23 and later, if fine location is not granted, both location permissions are
		// requested and locating stops here. onRequestPermissionsResult comes back only when the
		// fine one, listed first, is granted.
		if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { android.Manifest.permission.ACCESS_FINE_LOCATION,
					android.Manifest.permission.ACCESS_COARSE_LOCATION }, REQUESTCODE_LOCATION_PERMISSION);
			return;
		}
		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// The first enabled provider with a last known fix wins, and no live request is made.
		for (String provider : mLocationManager.getProviders(true)) {
			Location location = mLocationManager.getLastKnownLocation(provider);
			if (location != null) {
				onLocated(location);
				return;
			}
		}
		// With no cached fix, one network update is requested; if that provider is off, nothing is
		// located this time.
		if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			mLocationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, null);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// grantResults can be empty when the prompt is cancelled, hence the length check.
		if (requestCode == REQUESTCODE_LOCATION_PERMISSION && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			startLocate();
		}
	}

	/**
	 * 上传用户位置后通知首页(按距离排序)；再判断所在城市，通知选择城市界面，城市变化时提示修改所在地
	 */
	private void onLocated(Location location) {
		SettingUpdateSingleMethodParams geoParams = new SettingUpdateSingleMethodParams();
		geoParams.lat = (float) location.getLatitude();
		geoParams.lng = (float) location.getLongitude();
		new SettingUpdateTask(this, new TaskOverCallback() {
			@Override
			public <T> void onTaskOver(T... obj) {
				// Fires when the upload task finishes, whatever it returned.
				sendBroadcast(new Intent("intent_filter_receiver_geo_location_over"));
			}
		}).start(geoParams);

		JudgeGEOMethodParams judgeParams = new JudgeGEOMethodParams();
		judgeParams.lat = (float) location.getLatitude();
		judgeParams.lng = (float) location.getLongitude();
		new JudgeGEOTask(this, new TaskOverCallback() {
			@Override
			public <T> void onTaskOver(T... address) {
				// The city lookup must return at least two values with a non-null first one; the
				// second may be null.
				if (address != null && address.length > 1 && address[0] != null) {
					onCityJudged((String) address[0], (String) address[1]);
				}
			}
		}).start(judgeParams);
	}

	private void onCityJudged(String location0, String location1) {
		AppPreference ap = AppPreference.getInstance(this);
		// The judged city is saved and broadcast even when it matches the user's own, so receivers
		// always get the newest pair.
		ap.setLocation_0(location0);
		ap.setLocation_1(location1);
		Intent intent = new Intent("intent_filter_receiver_local_location");
		intent.putExtra("location0", location0);
		intent.putExtra("location1", location1);
		sendBroadcast(intent);

		UserModel me = UserModelPreferences.getInstance(this).getUserModel();
		// No tip when there is no stored user, the screen is finishing or the city is unchanged. A
		// null second part counts as matching. For example, with stored (A, B), a judged (A, null)
		// gives no tip, while a judged (A, C) goes on to the weekly check.
		if (me == null || isFinishing()
				|| (location0.equals(me.location_0) && (location1 == null || location1.equals(me.location_1)))) {
			return;
		}
		// 每周最多提示一次
		String uid = String.valueOf(me.userId);
		long lastTipsTime = ap.getChangeAreaTipsTime(uid);
		// The tip time is saved before the dialog shows, so a dismissed tip also waits for
		// isOneWeek; a negative stored time means it was never shown.
		if (lastTipsTime < 0 || DateFormatUtil.isOneWeek(lastTipsTime)) {
			ap.setChangeAreaTipsTime(DateFormatUtil.getCurrentTime(), uid);
			AlertDialogUtil.changeLocationTipsDialog(this, new String[] { location0, location1 },
					new String[] { me.location_0, me.location_1 });
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUESTCODE_SETTING) {
			if (resultCode == RESULT_OK) {
				// 已退出登录，回到启动页
				Intent intent = new Intent(this, IndexActivity.class);
				// CLEAR_TOP removes the screens above the start screen, and finishing closes this
				// one. Returning skips super, so no fragment sees this result.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				return;
			}
			// Any other result keeps the session; the personal tab is reloaded only if it was ever
			// created.
			PersonalFragment personalFragment = (PersonalFragment) fm
					.findFragmentByTag(String.valueOf(R.id.activity_main_me_bar_rb));
			if (personalFragment != null) {
				// 资料可能已改（昵称等），按REFRESH_PERSONAL重新加载
				personalFragment.onActivityResult(PersonalFragment.REFRESH_PERSONAL, resultCode, data);
				personalFragment.updateSomeInfo();
			}
		}
		// 由各页面启动的请求，结果由FragmentActivity转给对应页面
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// 第一次按返回键时提示再按一次退出
		AppPreference ap = AppPreference.getInstance(this);
		// The flag is kept in preferences and nothing here sets it back, so the hint appears only
		// once for this preference store; every later press closes normally.
		if (ap.getIsFirstShowExitAppHintFlag()) {
			ap.setFirstShowExitAppHintFlag(false);
			Toast.makeText(this, R.string.main_exit_app_hint, Toast.LENGTH_SHORT).show();
		} else {
			super.onBackPressed();
		}
	}
}
