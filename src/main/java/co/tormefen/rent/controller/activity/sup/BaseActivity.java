/*
 * Abstract base for screens with a custom title bar, built on ParentActivity's frame and broadcast
 * handling. onCreate prepares a Handler, the context and the user preferences. After its content
 * is in place, a subclass calls initTitle, which finds the title view by the subclass's id, binds
 * the shared title widgets and then calls the name, left and right hooks in that order.
 * setTitleButton decides for each side whether an image or a text button is shown. The lifecycle
 * overrides keep isShow in step with the foreground, close any progress dialog on pause and drop
 * pending Handler work on destroy.
 */
package co.tormefen.rent.controller.activity.sup;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.tormefen.rent.R;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.preference.UserSetPreferences;

/**
 * @Title:BaseActivity.java
 * @Description:所有父activity的基类
 */
public abstract class BaseActivity extends ParentActivity {

	// activity传值常量
	public static final String STR_BUNDLE_URL = "Url";

	// 所有activity的上下文
	public Context mContext = null;

	// 用户本地偏好
	protected UserSetPreferences mUserSetPreferences = null;

	// 用于处理线程之间的消息传递
	protected Handler mHandler = null;

	// 判断当前activity是否在前台
	protected boolean isShow = true;

	/**
	 * Null until initTitle finds a title view; while it is null, every title helper returns early
	 * or yields null.
	 */
	private View mTitleView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This Handler is created on the main thread in onCreate, so anything posted to it runs on
		// the UI thread. onDestroy clears its queue.
		mHandler = new Handler();
		mContext = this;

		mUserSetPreferences = UserSetPreferences.getInstance(this);
	}

	/**
	 * 初始化title
	 */
	public void initTitle(int colorResId) {
		// A subclass that returns zero or a negative id gets no title bar, and mTitleView and all
		// title widget fields stay null.
		int titleResId = getTitleViewResId();
		if (titleResId > 0) {
			// The content layout must already be in the window, which is why AuthBaseActivity
			// calls initContentV before initTitle.
			mTitleView = findViewById(titleResId);
			// 初始化title所有控件
			if (mTitleView != null) {
				// 设置title背景色
				if (colorResId > 0)
					mTitleView.setBackgroundColor(getResources().getColor(
							colorResId));
				// 初始化title控件
				mTitleLayoutContainer = (RelativeLayout) mTitleView
						.findViewById(R.id.module_activity_title_relativeLayout);
				mTitleNameView = (TextView) mTitleView
						.findViewById(R.id.module_activity_title_textView);
				mTitleRightButton = (Button) mTitleView
						.findViewById(R.id.module_activity_title_button_right);
				mTitleLeftButton = (Button) mTitleView
						.findViewById(R.id.module_activity_title_button_left);
				mTitleRightImage = (ImageView) mTitleView
						.findViewById(R.id.module_activity_title_image_right);
				mTitleLeftImage = (ImageView) mTitleView
						.findViewById(R.id.module_activity_title_image_left);
				mTitleRightBtnLayout = (FrameLayout) mTitleView
						.findViewById(R.id.module_activity_title_button_right_layout);

				// 设置title组件
				initTitleName();
				// The hooks run only after every widget field is bound, because setTitleButton
				// reads those fields; the left button is set before the right.
				initTitleLeftButton();
				initTitleRightButton();
				initTitleContainer();
			}
		}
	}

	/**
	 * 子类提供title视图的资源id
	 */
	abstract protected int getTitleViewResId();

	abstract protected void initTitleLeftButton();

	abstract protected void initTitleRightButton();

	/**
	 * 子类设置title按钮和提示的名字
	 */
	protected void initTitleName() {
		if (mTitleView != null && mTitleNameView != null) {
			int titleNameResId = getTitleNameResId();
			if (titleNameResId > 0)
				mTitleNameView.setText(titleNameResId);
		}
	}

	/**
	 * 初始化title容器
	 */
	private void initTitleContainer() {
		if (mTitleView == null)
			return;
	}

	/**
	 * 设置默认返回按键
	 */
	protected void setTitleDefaultLeftButton() {
		// Image-only left button: imgResId is positive and textResId is -1, so setTitleButton
		// hides the text Button and shows the ImageView with the back drawable. A tap reports
		// RESULT_CANCELED to the caller and finishes the activity.
		setTitleButton(true, true, R.drawable.nav_back_btn_new, -1,
				new View.OnClickListener() {
					public void onClick(View arg0) {
						setResult(RESULT_CANCELED);
						finish();
					}
				});
	}

	/**
	 * 设置title按钮
	 * 
	 * @param isleft
	 *            是否是左按钮
	 * @param visible
	 *            是否显示
	 * @param imgResId
	 *            button背景
	 * @param textResId
	 *            button文字
	 * @param listener
	 *            button响应事件
	 */
	protected void setTitleButton(boolean isleft, boolean visible,
			int imgResId, int textResId, View.OnClickListener listener) {
		// Does nothing when initTitle found no title view, so it can be called on screens without
		// a title.
		if (mTitleView == null)
			return;

		// 组件
		View btn = getTitleButton(isleft);
		ImageView img = getTitleImage(isleft);

		// An image id with no text id switches to the ImageView and hides the Button. Any other
		// combination hides the ImageView and keeps the Button. Example: (-1, -1) keeps the
		// Button, which the visibility check below then also hides.
		if (imgResId > 0 && textResId <= 0) {
			btn.setVisibility(View.GONE);
			btn = img;
		} else {
			img.setVisibility(View.GONE);
		}

		if (btn != null) {
			// 是否显示且有显示内容
			if (visible && (imgResId > 0 || textResId > 0)) {
				// Shown only when visible is true and there is an image or a text id. If both ids
				// are positive, the Button is shown but gets neither an image nor text.
				btn.setVisibility(View.VISIBLE);
				// 设置图片
				if (imgResId > 0 && textResId <= 0)
					((ImageView) btn).setImageResource(imgResId);
				// 设置文字
				if (textResId > 0 && imgResId <= 0) {
					// R.string.spoil works as a marker: instead of showing text, the button is
					// resized to 23dp square and given a drawable background. The cast requires
					// the button's layout params to be FrameLayout params.
					if (textResId == R.string.spoil) {
						FrameLayout.LayoutParams fllp = (FrameLayout.LayoutParams) btn
								.getLayoutParams();
						fllp.height = AppTools.dip2px(mContext, 23.0F);
						fllp.width = AppTools.dip2px(mContext, 23.0F);
						btn.setLayoutParams(fllp);
						btn.setBackgroundResource(R.drawable.detail_invite_selector);
					} else {
						((Button) btn).setText(textResId);
					}
				}
				// 设置按钮点击事件
				if (listener != null) {
					// The left listener goes on the button itself. The right listener goes on its
					// container, mTitleRightBtnLayout, not on the button.
					if (isleft) {
						btn.setOnClickListener(listener);
					} else {
						mTitleRightBtnLayout.setOnClickListener(listener);
					}
				}
			} else {
				btn.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Both getters return null while mTitleView is null; the early return in setTitleButton keeps
	 * that null from reaching the visibility calls.
	 */
	private View getTitleButton(boolean isleft) {
		return (mTitleView == null) ? null : (isleft ? mTitleLeftButton
				: mTitleRightButton);
	}

	private ImageView getTitleImage(boolean isleft) {
		return (mTitleView == null) ? null : (isleft ? mTitleLeftImage
				: mTitleRightImage);
	}

	/**
	 * 设置自定义标题的显示和隐藏
	 * 
	 * @param isShow
	 *            是否显示标题区
	 */
	public void setTitleVisible(boolean isShow) {
		if (mTitleView != null)
			if (isShow)
				mTitleView.setVisibility(View.VISIBLE);
			else
				mTitleView.setVisibility(View.GONE);
	}

	protected void closeActivty() {
		finish();
	}

	/**
	 * 子类设置title提示的名字
	 */
	abstract protected int getTitleNameResId();

	@Override
	protected void onDestroy() {
		if (mHandler != null) {
			// Passing null removes every pending callback and message, so nothing posted through
			// mHandler runs after the activity is destroyed.
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// The finally makes sure super.onResume still runs if the body throws, because Android
		// requires the super call.
		try {
			isShow = true;
		} finally {
			super.onResume();
		}
	}

	@Override
	protected void onPause() {
		try {
			// 关闭耗时对话框
			hideProgressBar();
			// The dialog from ProgressDialogUtil is closed first so it does not outlive the
			// visible screen. isShow then reads false until the next onResume.
			isShow = false;
		} finally {
			super.onPause();
		}
	}

	// 整个标题区
	public RelativeLayout mTitleLayoutContainer;
	// 标题区
	public TextView mTitleNameView;
	// 两个按钮和两个按钮图片
	public Button mTitleRightButton;
	/**
	 * Receives the right-side click listener in setTitleButton.
	 */
	public FrameLayout mTitleRightBtnLayout;
	public Button mTitleLeftButton;
	public ImageView mTitleRightImage;
	public ImageView mTitleLeftImage;

	// 创建alertdialog
	AlertDialog isCompleteAlertDialog;
}
