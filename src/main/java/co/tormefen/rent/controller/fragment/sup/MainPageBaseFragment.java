/*
 * Base for main-page fragments with the same activity, preferences and progress-dialog helpers as
 * BaseFragment, plus title-bar setup. After a subclass has set mView, initTitle finds the title
 * view through the subclass-supplied id. It then sets the title text, lets the subclass set up the
 * left and right buttons (which can use setLeftTitleButton and setRightTitleButtons), and looks up
 * the container. Every helper does nothing while mTitleView is null.
 */
package co.tormefen.rent.controller.fragment.sup;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.tormefen.rent.R;
import co.tormefen.rent.controller.utils.ProgressDialogUtil;
import co.tormefen.rent.model.preference.UserSetPreferences;

public abstract class MainPageBaseFragment extends Fragment {
	// 继承类需要自己初始化它
	public View mView = null;
	public RelativeLayout mTitleLayoutContainer = null;
	public LinearLayout mTitleLeftLayout = null;
	public TextView mTitleRight1Tv = null;
	public TextView mTitleRight2Tv = null;
	public ImageView mTitleLeftImage = null;
	public TextView mTitleNameView = null;
	public Activity mContext = null;

	protected View mTitleView = null;
	protected UserSetPreferences mUserSetPreferences = null;// 建议所有子类使用该变量

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void initTitle() {
		int titleViewResId = getTitleViewResId();
		// Does nothing unless mView was set first and the id is positive; a title view that is not
		// found also skips all setup.
		if (titleViewResId > 0 && mView != null) {
			mTitleView = mView.findViewById(titleViewResId);
			if (mTitleView != null) {
            	// mTitleView is already assigned here, so the abstract button setup can rely on
            	// the title helpers finding their views.
            	initTitleName();
            	initTitleLeftButton();
        		initTitleRightButtons();
        		initTitleContainer();
            }
		}
	}

	protected void initTitleName() {
		if (mTitleView != null) {
			mTitleNameView = (TextView) mTitleView.findViewById(R.id.module_mainpage_title_textview);
			if (mTitleNameView != null) {
				int titleName = getTitleNameResId();
				// An id of 0 or less leaves the text already in the layout.
				if (titleName > 0)
					mTitleNameView.setText(titleName);
			}
		}
	}

	protected abstract void initTitleLeftButton();
	protected abstract void initTitleRightButtons();
	protected abstract int getTitleViewResId();
	protected abstract int getTitleNameResId();
	protected abstract boolean getDropDownVisible();

	protected void initTitleContainer() {
		if (mTitleView != null)
			mTitleLayoutContainer = (RelativeLayout) mTitleView.findViewById(R.id.module_mainpage_title_relativeLayout);
	}

	protected void setLeftTitleButton(boolean isShow, int imageIconResId, View.OnClickListener l) {
		if (mTitleView != null) {
			View image = getTitleImage();
			if (image != null) {
				// This first visibility is always overwritten below. The net rule is visible only
				// when isShow is true and the icon id is positive; for example, isShow=false with
				// icon 5 ends GONE.
				if (imageIconResId > 0)
					image.setVisibility(View.VISIBLE);
				else
					image.setVisibility(View.GONE);

				if (isShow && imageIconResId > 0) {// Then show the left button
					image.setVisibility(View.VISIBLE);
					if (imageIconResId > 0)
						((ImageView) image).setImageResource(imageIconResId);
					if (l != null) {
						// The click goes to the whole left layout rather than the image, and
						// mTitleLeftLayout is only looked up when a listener is given.
						mTitleLeftLayout = (LinearLayout) mTitleView.findViewById(R.id.module_mainpage_title_left_layout);
						mTitleLeftLayout.setOnClickListener(l);
					}

				} else {
					image.setVisibility(View.GONE);
				}
			}
		}
	}
	
	protected void setRightTitleButtons(int imageIconResId1, int imageIconResId2, View.OnClickListener l1, View.OnClickListener l2) {
		if (mTitleView != null) {
			// The two ids are used as string resources for setText. The second right view is only
			// set up when the first one exists.
			mTitleRight1Tv = (TextView) mTitleView.findViewById(R.id.module_mainpage_title_right1_tv);
			if (mTitleRight1Tv != null) {
				if (imageIconResId1 > 0) {
					mTitleRight1Tv.setText(imageIconResId1);
				}
				if (l1 != null)
					mTitleRight1Tv.setOnClickListener(l1);
				
				mTitleRight2Tv = (TextView) mTitleView.findViewById(R.id.module_mainpage_title_right2_tv);
				if (mTitleRight2Tv != null) {
					if (imageIconResId2 > 0) {
						mTitleRight2Tv.setText(imageIconResId2);
					}
					if (l2 != null)
						mTitleRight2Tv.setOnClickListener(l2);
				}
			}
		}
	}

	private ImageView getTitleImage() {
		if (mTitleView == null)
			return null;
		// Looked up on each call and stored in mTitleLeftImage as a side effect.
		mTitleLeftImage = (ImageView) mTitleView.findViewById(R.id.module_mainpage_title_image_left);
		return mTitleLeftImage;
	}

	/**
	 * This has no effect until initTitle has found the title view.
	 */
	public void setTitleVisible(boolean visible) {
		if (mTitleView != null) {
			if (visible) {
				mTitleView.setVisibility(View.VISIBLE);
			} else {
				mTitleView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;

		mUserSetPreferences = UserSetPreferences.getInstance(mContext);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Hides any progress dialog so it does not stay on screen after the fragment pauses.
		hideProgressBar();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	// 显示居中的进度框
	protected void showProgressBar(int msgId) {
		// Same rules as BaseFragment: a negative id is ignored, and the fragment must be attached
		// because getActivity() is dereferenced.
		if (msgId >= 0) {
			ProgressDialogUtil.ProgressDialogParams params = new ProgressDialogUtil.ProgressDialogParams();
			params.mMessageResId = msgId;
			if (!this.getActivity().isFinishing())
				ProgressDialogUtil.showProgressDialog(mContext, params);
		}
	}

	protected void showProgressBar(int msgId, boolean cancalable) {
		if (msgId >= 0) {
			ProgressDialogUtil.ProgressDialogParams params = new ProgressDialogUtil.ProgressDialogParams();
			// Only this overload sets the cancelable flag.
			params.mCancleable = cancalable;
			params.mMessageResId = msgId;
			if (!this.getActivity().isFinishing())
				ProgressDialogUtil.showProgressDialog(mContext, params);
		}
	}

	protected void hideProgressBar() {
		ProgressDialogUtil.hideProgressDialog();
	}
}
