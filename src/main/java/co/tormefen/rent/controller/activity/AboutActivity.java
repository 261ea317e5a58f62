/*
 * Fills in the app name and version once in onCreate and reports page visits to Umeng analytics.
 */
package co.tormefen.rent.controller.activity;

import android.os.Bundle;
import android.widget.TextView;

import co.tormefen.rent.BuildConfig;
import co.tormefen.rent.R;
import co.tormefen.rent.controller.activity.sup.BaseActivity;

import com.umeng.analytics.MobclickAgent;

/**
 * 关于我们：应用名称和版本
 */
public class AboutActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentV();
		((TextView) findViewById(R.id.activity_about_app_name_tv)).setText(R.string.app_name);
		((TextView) findViewById(R.id.activity_about_version_tv)).setText(getString(R.string.version_name_format, BuildConfig.VERSION_NAME));
		initTitle(-1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPageStart here and onPageEnd in onPause use the same page name, so each resume and
		// pause pair records one visit to this page.
		MobclickAgent.onPageStart("AboutActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AboutActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected int getTitleViewResId() {
		return R.id.activity_about_title;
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
		return R.string.about_us;
	}

	@Override
	protected int getContentViewLayout() {
		return R.layout.activity_about;
	}
}
