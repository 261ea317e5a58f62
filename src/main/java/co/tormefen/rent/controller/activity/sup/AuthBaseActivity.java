/*
 * Base for the authentication detail screens. onCreate first puts the activity_auth_detail layout
 * into the parent content frame, then binds the operation button, the four tip text views and the
 * progress bar, and finally builds the title bar with no extra background colour. Its title hooks
 * give a default back button on the left, a hidden right button and no title text. The mMsgTips
 * strings and mUserProfileModel are declared here but not read, so they stay null unless a
 * subclass sets them.
 */
package co.tormefen.rent.controller.activity.sup;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import co.tormefen.rent.R;
import co.tormefen.rent.pojo.UserProfileModel;

/**
 * 认证基本信息界面
 * 
 */
public class AuthBaseActivity extends BaseActivity {

	// 信息区文字
	protected String mMsgTips1 = null, mMsgTips2 = null, mMsgTips3 = null,
			mMsgTips4 = null;
	// 控件
	protected Button mOperationButton;
	protected TextView mMsgTips1Text, mMsgTips2Text, mMsgTips3Text,
			mMsgTips4Text;
	protected ProgressBar mProgressBar;

	// 当前登录用户对象
	protected UserProfileModel mUserProfileModel = null;
	protected boolean mHasUp = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 跟布局
		initContentV();

		// Views are looked up only after initContentV has added the layout to the content frame;
		// before that, findViewById finds nothing for these ids.
		mOperationButton = (Button) findViewById(R.id.activity_auth_detail_operate_button);
		mMsgTips1Text = (TextView) findViewById(R.id.activity_auth_detail_tips1);
		mMsgTips2Text = (TextView) findViewById(R.id.activity_auth_detail_tips2);
		mMsgTips3Text = (TextView) findViewById(R.id.activity_auth_detail_tips3);
		mMsgTips4Text = (TextView) findViewById(R.id.activity_auth_detail_tips4);

		mProgressBar = (ProgressBar) findViewById(R.id.activity_auth_detail_progressbar);

		// -1 keeps the layout's own title background, because initTitle applies a colour only for
		// ids above zero.
		initTitle(-1);
	}

	@Override
	protected int getTitleViewResId() {
		return R.id.activity_auth_detail_title;
	}

	@Override
	protected void initTitleLeftButton() {
		setTitleDefaultLeftButton();
	}

	@Override
	protected void initTitleRightButton() {
		// visible is false, so setTitleButton takes its final branch and sets the right-side view
		// to GONE.
		setTitleButton(false, false, -1, -1, null);
	}

	@Override
	protected int getTitleNameResId() {
		// Zero makes initTitleName skip setText, so the title keeps whatever text the layout gives
		// it.
		return 0;
	}

	@Override
	protected int getContentViewLayout() {

		return R.layout.activity_auth_detail;
	}

}
