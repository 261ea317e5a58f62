/*
 * Launch screen that waits for a network check, runs InitTask, and then routes by the JUMP_WHERE
 * value in the task's result map. The routes are welcome registration, the main screen (through
 * the pattern-unlock screen when a pattern is set) or login. After routing it finishes, so Back
 * never returns here. With a null result, or while finishing, it returns without starting
 * anything.
 */
package co.tormefen.rent.controller.activity;

import android.content.Intent;
import android.os.Bundle;

import co.tormefen.rent.R;
import co.tormefen.rent.controller.activity.sup.ParentActivity;
import co.tormefen.rent.controller.utils.CheckNetworkUtil;
import co.tormefen.rent.model.business.InitTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.model.preference.UserSetPreferences;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.pojo.UserProfileModel;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 启动页：检查网络，执行初始化任务(InitTask)，再按结果进入引导注册、主界面、解锁或登录界面
 */
public class IndexActivity extends ParentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentV();

		// 网络可用时开始初始化，不可用时由CheckNetworkUtil提示设置网络或退出
		new CheckNetworkUtil(this, new CheckNetworkUtil.InitListener() {
			@Override
			public void run() {
				// initOver is a field, initialized when the activity is constructed, so it already
				// exists when the network check calls back.
				new InitTask(IndexActivity.this, initOver).start();
			}
		}).checkNetworkState();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking is paired: start and resume here, end and pause in onPause, under the same
		// page name.
		MobclickAgent.onPageStart("IndexActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("IndexActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected int getContentViewLayout() {
		return R.layout.activity_index;
	}

	TaskOverCallback initOver = new TaskOverCallback() {
		@SuppressWarnings("rawtypes")
		@Override
		public <T> void onTaskOver(T... obj) {
			// Only obj[1], the result map, is read. obj[0] is ignored here.
			Map result = (Map) obj[1];
			// 为null时(用户过期)ErrorTreat已打开登录界面
			if (result == null || isFinishing()) {
				return;
			}
			String jumpWhere = (String) result.get(InitTask.JUMP_WHERE);
			if (InitTask.TO_WELCOME.equals(jumpWhere)) {
				startActivity(new Intent(IndexActivity.this, RegistFirstActivity.class));
			} else if (InitTask.TO_MAIN.equals(jumpWhere)) {
				jumpToMain();
			} else if (InitTask.TO_LOGIN.equals(jumpWhere)) {
				startActivity(new Intent(IndexActivity.this, LoginActivity.class));
			}
			// Finishing after starting the next screen removes the launch screen from the back
			// stack.
			finish();
		}
	};

	/**
	 * 进入主界面；用户设置了图案锁时先进入解锁界面
	 */
	private void jumpToMain() {
		UserModel user = UserModelPreferences.getInstance(this).getUserModel();
		// The pattern is looked up by userId, so the lock is per account. A null or empty pattern
		// means no lock, and MainActivity opens directly.
		String pattern = UserSetPreferences.getInstance(this).getPatternPWD(user.userId);
		if (pattern != null && pattern.length() > 0) {
			startActivity(new Intent(this, UnlockActivity.class));
		} else {
			Intent intent = new Intent(this, MainActivity.class);
			UserProfileModel userProfileModel = new UserProfileModel();
			userProfileModel.user = user;
			// MainActivity reads this extra under the key userProfileModel and rebuilds it from
			// preferences when it is absent.
			intent.putExtra("userProfileModel", userProfileModel);
			startActivity(intent);
		}
	}
}
