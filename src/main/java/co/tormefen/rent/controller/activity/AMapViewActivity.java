/*
 * Reads the two coordinate strings from the launching intent once in onCreate and shows them
 * through the amap_location format. The other overrides only supply the layout, title view and
 * title text to BaseActivity.
 */
package co.tormefen.rent.controller.activity;

import android.os.Bundle;
import android.widget.TextView;

import co.tormefen.rent.R;
import co.tormefen.rent.controller.activity.sup.BaseActivity;

/**
 * 查看聊天中发来的位置。地图本身出自高德地图 SDK，这里拿不到：页面上是一个显示经纬度的普通视图
 */
public class AMapViewActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the findViewById call below, which looks up a view of the layout named by
		// getContentViewLayout.
		initContentV();
		initTitle(-1);

		// Both extras are read as strings, latitude then longitude; a launch without them passes
		// null into the format.
		String latitude = getIntent().getStringExtra("latitude");
		String longitude = getIntent().getStringExtra("longitude");
		TextView locationTv = (TextView) findViewById(R.id.activity_amap_view_location_tv);
		locationTv.setText(getString(R.string.amap_location, latitude, longitude));
	}

	@Override
	protected int getTitleViewResId() {
		return R.id.activity_amap_view_title;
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
		return R.string.amap_view;
	}

	@Override
	protected int getContentViewLayout() {
		return R.layout.activity_amap_view;
	}
}
