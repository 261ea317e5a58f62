/*
 * Base for the fragment-hosting main screens. It declares the fragment manager, the container, the
 * current tab id and the user data for subclasses, and adds a progress-dialog overload that takes
 * cancelability and a style. It does no setup in onCreate and has no title bar, so its fields stay
 * null until a subclass assigns them.
 */
package co.tormefen.rent.controller.activity.sup;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.widget.FrameLayout;

import co.tormefen.rent.R;
import co.tormefen.rent.controller.utils.ProgressDialogUtil;
import co.tormefen.rent.model.preference.UserSetPreferences;
import co.tormefen.rent.pojo.UserProfileModel;

public abstract class BaseMainActivity extends ParentActivity {

	// 当前的Fragment对应的res资源对应的编号
	public int mCurrentFragmnetRes = R.id.activity_main_home_bar_rb;
	// fragment管理器
	protected FragmentManager fm;
	// fragment的容器对象
	protected FrameLayout mContainer;

	// 当前用户的信息对象
	protected UserProfileModel mUserProfileModel = null;
	// 用户本地偏好设置类
	protected UserSetPreferences mUserSetPreferences = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 显示中央进度条
	 * 
	 * @param resId
	 */
	@Override
	protected void showProgressBar(int resId) {
		// Only negative ids are ignored, so showProgressBar(0) still opens a dialog. While the
		// activity is finishing, the dialog is not shown.
		if (resId >= 0) {
			ProgressDialogUtil.ProgressDialogParams params = new ProgressDialogUtil.ProgressDialogParams();
			params.mMessageResId = resId;
			// 实例化对象
			if (!isFinishing()) {
				ProgressDialogUtil.showProgressDialog(this, params);
			}
		}
	}

	protected void showProgressBar(int resId, boolean cancelable, int styleResId) {
		if (resId >= 0) {
			ProgressDialogUtil.ProgressDialogParams params = new ProgressDialogUtil.ProgressDialogParams();
			params.mCancleable = cancelable;
			params.mMessageResId = resId;
			// The style is set only for a positive id; otherwise ProgressDialogParams keeps its
			// own styleResId.
			if (styleResId > 0)
				params.styleResId = styleResId;
			// 实例化对象
			if (!isFinishing()) {
				ProgressDialogUtil.showProgressDialog(this, params);
			}
		}
	}

	@Override
	protected void hideProgressBar() {
		// Takes no activity argument, the same as ParentActivity's version; this is what
		// BaseActivity.onPause reaches through the override.
		ProgressDialogUtil.hideProgressDialog();
	}
}
