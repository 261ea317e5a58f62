/*
 * Screen telling the user the installed version is too old. Its tip text embeds
 * BuildConfig.VERSION_NAME, and the OK button only finishes the activity. Analytics page tracking
 * starts in onResume and ends in onPause under the same name.
 */
package co.tormefen.rent.controller.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import co.tormefen.rent.BuildConfig;
import co.tormefen.rent.R;
import co.tormefen.rent.controller.activity.sup.BaseActivity;

import com.umeng.analytics.MobclickAgent;

/**
 * 版本过低（服务器错误码30009）：提示用户更新应用
 */
public class UpdateAppActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the layout, so it must come before the findViewById calls below.
		initContentV();
		((TextView) findViewById(R.id.activity_update_app_tips_tv)).setText(getString(R.string.version_too_old_tips, BuildConfig.VERSION_NAME));
		findViewById(R.id.activity_update_app_ok_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only closes this screen and returns to the previous one. Nothing is downloaded
				// or opened.
				finish();
			}
		});
		initTitle(-1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("UpdateAppActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("UpdateAppActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected int getTitleViewResId() {
		return R.id.activity_update_app_title;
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
		return R.string.update_app;
	}

	@Override
	protected int getContentViewLayout() {
		return R.layout.activity_update_app;
	}
}
