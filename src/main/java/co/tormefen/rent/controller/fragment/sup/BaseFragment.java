/*
 * Base for fragments that keeps the attached activity and a UserSetPreferences instance from
 * onAttach, and offers show and hide helpers for a centered progress dialog through
 * ProgressDialogUtil. The dialog is hidden on every pause. setMenuVisibility also shows or hides
 * the root view and records the state in mISVisible. Subclasses create mView themselves.
 */
package co.tormefen.rent.controller.fragment.sup;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import co.tormefen.rent.controller.utils.ProgressDialogUtil;
import co.tormefen.rent.model.preference.UserSetPreferences;

public abstract class BaseFragment extends Fragment {
	public View mView = null;//父类不负责初始化mView，子类自己负责
	public Activity mContext = null;
	public boolean mISVisible = false;

	protected UserSetPreferences mUserSetPreferences = null;//建议所有子类使用该变量
	
	public TextView mTitleNameView = null;
	public TextView mTitleNameLeftView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// mContext is null until attach, and showProgressBar passes it to ProgressDialogUtil, so
		// the progress helpers only work while attached.
		mContext = activity;
		mUserSetPreferences = UserSetPreferences.getInstance(mContext);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Hiding on pause keeps a progress dialog from outliving the visible fragment.
		hideProgressBar();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	//显示居中的进度框
	protected void showProgressBar(int msgId) {
		// A negative id skips the dialog, while 0 passes the check. getActivity() is null when
		// detached, so calls must come while attached.
		if (msgId >= 0) {
			ProgressDialogUtil.ProgressDialogParams params = new ProgressDialogUtil.ProgressDialogParams();
			params.mMessageResId = msgId;
			if(!this.getActivity().isFinishing())
			ProgressDialogUtil.showProgressDialog(mContext, params);
		}
	}
	
	protected void showProgressBar(int msgId, boolean cancalable) {
		if (msgId >= 0) {
			ProgressDialogUtil.ProgressDialogParams params = new ProgressDialogUtil.ProgressDialogParams();
			// The cancelable flag is set only by this overload; the single-argument version keeps
			// ProgressDialogParams' default.
			params.mCancleable = cancalable;
			params.mMessageResId = msgId;
			if(!this.getActivity().isFinishing())
			ProgressDialogUtil.showProgressDialog(mContext, params);
		}
	}


	protected void hideProgressBar() {
		ProgressDialogUtil.hideProgressDialog();
	}
	
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// Before the view exists only mISVisible is updated, so the root view's visibility
		// reflects only later calls.
		if (getView() != null)
			getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
		mISVisible = menuVisible;

	}
}
