/*
 * Shows photos full screen in a ViewPager, with an "n / total" label and a title bar that each tap
 * on an image hides or shows. onCreate reads the intent extras first, then builds the adapter and
 * the pager. After that it either wraps the single file name in a one-item list or loads the album
 * in the background. Both paths end in showPhotos, which fills the adapter, keeps the start page
 * in range and sets the label. The page-change listener keeps the label in step while the user
 * swipes.
 */
package co.tormefen.rent.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.controller.activity.sup.BaseActivity;
import co.tormefen.rent.model.business.GetPhotosListTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.PhotoModel;
import co.tormefen.rent.pojo.dto.PhotoListMethodParams;
import co.tormefen.rent.view.adapter.PreviewImageFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 全屏查看图片：isOne 时只看 fName 一张，否则加载 userId 的相册，从 intentKeyPosition（或 fName 那张）开始
 */
public class PreviewPageImgActivity extends BaseActivity {

	ViewPager viewPager;
	TextView indexTv;
	PreviewImageFragmentAdapter adapter;

	/**
	 * Passed to the adapter together with every photo list it is given.
	 */
	String picSuffix;
	String fName;
	boolean isOne;
	/**
	 * Requested start page. It is used only on the album path, and only when fName is absent or
	 * matches no loaded photo; the single-photo path always starts at 0.
	 */
	int position;
	/**
	 * Boxed Integers because they are read with getSerializableExtra, so a missing extra stays
	 * null and goes into the request params as null.
	 */
	Integer userId;
	Integer coverId;
	String titleName;

	/**
	 * Starts true; each tap flips it and passes the new value to setTitleVisible.
	 */
	boolean isTitleShow = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		initContentV();
		initTitle(-1);

		// Must run before the title override and before the isOne branch, because both read the
		// fields it fills. A titleName extra replaces the title that initTitle set from
		// getTitleNameResId.
		getIntentParams();
		if (titleName != null && mTitleNameView != null) {
			mTitleNameView.setText(titleName);
		}

		viewPager = (ViewPager) findViewById(R.id.activity_preview_page_img_viewpager);
		indexTv = (TextView) findViewById(R.id.activity_preview_page_img_index_tv);
		adapter = new PreviewImageFragmentAdapter(getSupportFragmentManager(),
				new PreviewImageFragmentAdapter.OnImageClickListener() {
					@Override
					public void onImageClickListener() {
						// 单击屏幕显示或隐藏标题
						isTitleShow = !isTitleShow;
						setTitleVisible(isTitleShow);
					}
				});
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// This parameter hides the field of the same name; only the label changes, and the
				// field keeps its start value.
				showIndex(position);
			}
		});

		// Single-photo mode needs no request: a PhotoModel with only fname set is shown as page 0.
		if (isOne) {
			List<PhotoModel> list = new ArrayList<PhotoModel>();
			PhotoModel photoModel = new PhotoModel();
			photoModel.fname = fName;
			list.add(photoModel);
			showPhotos(list, 0);
		} else {
			getPhotos();
		}
	}

	private void getIntentParams() {
		Intent intent = getIntent();
		picSuffix = intent.getStringExtra("picSuffix");
		fName = intent.getStringExtra("fName");
		isOne = intent.getBooleanExtra("isOne", false);
		position = intent.getIntExtra("intentKeyPosition", 0);
		userId = (Integer) intent.getSerializableExtra("userId");
		coverId = (Integer) intent.getSerializableExtra("coverId");
		titleName = intent.getStringExtra("titleName");
	}

	private void getPhotos() {
		PhotoListMethodParams params = new PhotoListMethodParams();
		params.uid = userId;
		params.coverId = coverId;
		new GetPhotosListTask(mContext, new TaskOverCallback() {
			@SuppressWarnings("unchecked")
			@Override
			public <T> void onTaskOver(T... obj) {
				// The task's callback packs the error info at index 0 and the list at index 1.
				// Both are cast without checks.
				BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
				List<PhotoModel> photoList = (List<PhotoModel>) obj[1];
				if (photoList != null && photoList.size() > 0) {
					// Example: position 3, and fName matches item 1, so the pager starts at 1.
					// With no match it stays 3, and showPhotos resets it to 0 if the list has
					// fewer than 4 items.
					int start = position;
					// The tapped photo's file name, where given, finds its page in the loaded list.
					for (int i = 0; fName != null && i < photoList.size(); i++) {
						if (fName.equals(photoList.get(i).fname)) {
							start = i;
							break;
						}
					}
					showPhotos(photoList, start);
				} else {
					// An empty or missing list leaves the pager empty. The toast shows the server
					// message, or get_data_fail when errorInfo or its message is null or empty.
					Toast.makeText(mContext, errorInfo != null && errorInfo.errorMsg != null && errorInfo.errorMsg.length() > 0
							? errorInfo.errorMsg : getString(R.string.get_data_fail), Toast.LENGTH_SHORT).show();
				}
			}
		}).start(params);
	}

	private void showPhotos(List<PhotoModel> photoList, int start) {
		// The adapter must hold the pages before setCurrentItem, or the pager has nothing to move
		// to.
		adapter.updateAdapter(photoList, picSuffix, null, null);
		// Example: start 5 with 3 photos, or start -1, both fall back to page 0.
		if (start < 0 || start >= photoList.size()) {
			start = 0;
		}
		viewPager.setCurrentItem(start);
		// Called directly so the label is set even when the pager reports no page change for the
		// first item.
		showIndex(start);
	}

	private void showIndex(int index) {
		// The label is hidden for a single image. Example: index 2 with 5 pages passes 3 and 5 to
		// the format string.
		int count = adapter.getCount();
		if (count > 1) {
			indexTv.setVisibility(View.VISIBLE);
			indexTv.setText(getString(R.string.preview_img_index, index + 1, count));
		} else {
			indexTv.setVisibility(View.GONE);
		}
	}

	@Override
	protected int getTitleViewResId() {
		return R.id.activity_preview_page_img_title;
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
		return R.string.preview_img;
	}

	@Override
	protected int getContentViewLayout() {
		return R.layout.activity_preview_page_img;
	}
}
