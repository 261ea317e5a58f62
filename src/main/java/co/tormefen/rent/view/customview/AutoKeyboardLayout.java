/*
 * Measures the soft keyboard on every global layout pass as the distance from the bottom of the
 * window's visible frame to the root view's bottom, and calls a hook only when that height
 * changes. The three hooks are empty here. AutoHeightLayout overrides them to give a bottom panel
 * the keyboard's height and to keep mKeyboardState saying which of the two is on screen.
 */
package co.tormefen.rent.view.customview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

/**
 * 监听软键盘的布局：窗口可见区域的底边比根视图高出一截（至少 100dp）时认为软键盘已弹出，
 * 弹出、收起和高度变化时分别调用 OnSoftPop、OnSoftClose、OnSoftChanegHeight
 */
public class AutoKeyboardLayout extends RelativeLayout {

	protected Context mContext;

	/** 当前软键盘高度，0 表示未弹出 */
	private int softKeyboardHeight = 0;

	public AutoKeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		// At density 3 this is 300px, so smaller gaps, such as a navigation bar, count as no
		// keyboard.
		final int minKeyboardHeight = (int) (100 * getResources().getDisplayMetrics().density);
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect visibleRect = new Rect();
				getWindowVisibleDisplayFrame(visibleRect);
				// Example: a 2000px root with the visible frame ending at 1200px gives 800px,
				// which is a keyboard. A frame ending at 1900px gives 100px, which is read as 0.
				int height = getRootView().getHeight() - visibleRect.bottom;
				if (height < minKeyboardHeight) {
					height = 0;
				}
				if (height == softKeyboardHeight) {
					return;
				}
				int oldHeight = softKeyboardHeight;
				softKeyboardHeight = height;
				// For example, 0 to 800 calls OnSoftPop(800), 800 to 0 calls OnSoftClose with the
				// old 800, and 800 to 850 calls OnSoftChanegHeight(850).
				if (oldHeight == 0) {
					OnSoftPop(height);
				} else if (height == 0) {
					OnSoftClose(oldHeight);
				} else {
					OnSoftChanegHeight(height);
				}
			}
		});
	}

	/** 软键盘弹出 */
	public void OnSoftPop(int height) {
	}

	/** 软键盘收起 */
	public void OnSoftClose(int height) {
	}

	/** 软键盘高度变化 */
	public void OnSoftChanegHeight(int height) {
	}

	/**
	 * 底部可自动升高的布局（表情、更多功能面板）：面板与软键盘等高，二者交替显示
	 */
	public static class AutoHeightLayout extends AutoKeyboardLayout {

		/** 软键盘和面板都未显示 */
		protected static final int KEYBOARD_STATE_NONE = 0;
		/** 只显示面板 */
		protected static final int KEYBOARD_STATE_FUNC = 1;
		/** 软键盘已弹出 */
		protected static final int KEYBOARD_STATE_BOTH = 2;

		protected int mKeyboardState = KEYBOARD_STATE_NONE;

		private ViewGroup mAutoHeightLayoutView;

		public AutoHeightLayout(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public void setAutoHeightLayoutView(ViewGroup view) {
			mAutoHeightLayoutView = view;
		}

		/**
		 * 设置面板高度；0 表示收起面板
		 */
		public void setAutoViewHeight(int height) {
			// Until setAutoHeightLayoutView is called, every panel method does nothing.
			if (mAutoHeightLayoutView == null) {
				return;
			}
			if (height > 0) {
				ViewGroup.LayoutParams params = mAutoHeightLayoutView.getLayoutParams();
				params.height = height;
				mAutoHeightLayoutView.setLayoutParams(params);
			} else {
				// Zero hides the panel instead of sizing it. Only a panel-only state drops to
				// none, so a keyboard state is kept.
				mAutoHeightLayoutView.setVisibility(GONE);
				if (mKeyboardState == KEYBOARD_STATE_FUNC) {
					mKeyboardState = KEYBOARD_STATE_NONE;
				}
			}
		}

		public void showAutoView() {
			if (mAutoHeightLayoutView != null) {
				mAutoHeightLayoutView.setVisibility(VISIBLE);
				mKeyboardState = KEYBOARD_STATE_FUNC;
			}
		}

		public void hideAutoView() {
			if (mAutoHeightLayoutView != null) {
				mAutoHeightLayoutView.setVisibility(GONE);
				mKeyboardState = KEYBOARD_STATE_NONE;
			}
		}

		/** 软键盘弹出：面板让位于软键盘，并记下软键盘高度作为面板高度 */
		@Override
		public void OnSoftPop(int height) {
			mKeyboardState = KEYBOARD_STATE_BOTH;
			if (mAutoHeightLayoutView != null) {
				mAutoHeightLayoutView.setVisibility(GONE);
			}
			// The height is positive here, so the hidden panel takes the keyboard's height for
			// when it is next shown.
			setAutoViewHeight(height);
		}

		@Override
		public void OnSoftClose(int height) {
			mKeyboardState = mAutoHeightLayoutView != null && mAutoHeightLayoutView.getVisibility() == VISIBLE
					? KEYBOARD_STATE_FUNC : KEYBOARD_STATE_NONE;
		}

		@Override
		public void OnSoftChanegHeight(int height) {
			setAutoViewHeight(height);
		}
	}
}
