/*
 * Lets the signed-in user set a lock pattern by drawing it twice, or clear it; an existing pattern
 * must be drawn correctly first. The step field drives a small state machine. STEP_VERIFY checks
 * the old pattern and moves to STEP_FIRST, STEP_FIRST stores the MD5 of the drawing, and
 * STEP_CONFIRM saves it only when the MD5 of the second drawing matches. Patterns live in
 * mUserSetPreferences, keyed by user id.
 */
package co.tormefen.rent.controller.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.common.tools.MD5Util;
import co.tormefen.rent.controller.activity.sup.BaseActivity;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.view.customview.lockpattern.PatternPDView;

/**
 * 解锁图案管理
 * Sets the lock pattern (drawn twice) that UnlockActivity asks for, or clears it. A pattern
 * already set must be drawn first.
 */
public class PatternLockManageActivity extends BaseActivity {
	static final int STEP_VERIFY = 0;
	static final int STEP_FIRST = 1;
	static final int STEP_CONFIRM = 2;

	PatternPDView patternPDView;
	TextView tipsTv;
	Button clearBtn;

	/**
	 * May be null when no user is stored; it is still passed as the key when reading and writing
	 * the pattern.
	 */
	Integer userId;
	int step;
	/**
	 * MD5 of the first drawing, compared against the confirmation drawing.
	 */
	String firstPassword;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentV();

		initTitle(-1);

		patternPDView = (PatternPDView) findViewById(R.id.activity_pattern_lock_manage_patternview);
		tipsTv = (TextView) findViewById(R.id.activity_pattern_lock_manage_tips_tv);
		clearBtn = (Button) findViewById(R.id.activity_pattern_lock_manage_clear_btn);

		UserModel user = UserModelPreferences.getInstance(mContext).getUserModel();
		userId = user != null ? user.userId : null;

		// A stored pattern starts the screen at the verify step; without one the user starts
		// drawing a new pattern.
		setStep(mUserSetPreferences.getPatternPWD(userId) != null ? STEP_VERIFY : STEP_FIRST);

		// Clearing writes null for this user and finishes at once. The onPatternComplete code
		// makes this button visible only after the old pattern is verified.
		clearBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mUserSetPreferences.setPatternPWD(null, userId);
				Toast.makeText(mContext, R.string.pattern_cleared, Toast.LENGTH_SHORT).show();
				finish();
			}
		});

		patternPDView.setOnCompleteListener(new PatternPDView.OnCompleteListener() {

			@Override
			public void onComplete(String password) {
				onPatternComplete(password);
			}
		});
	}

	/**
	 * Keeps step and the tip text in sync; every state change goes through here.
	 */
	private void setStep(int step) {
		this.step = step;
		tipsTv.setText(step == STEP_VERIFY ? R.string.pattern_draw_old
				: (step == STEP_FIRST ? R.string.pattern_draw_new : R.string.pattern_draw_again));
	}

	private void onPatternComplete(String password) {
		// A null pattern from the view is discarded and the current step is kept.
		if (password == null) {
			patternPDView.clearPassword();
			return;
		}
		// Stored as UnlockActivity checks it: the MD5 of the drawn pattern, per user.
		String md5 = MD5Util.getStringMD5(password);
		switch (step) {
		case STEP_VERIFY:
			if (patternPDView.verifyPassword(md5, userId)) {
				patternPDView.clearPassword();
				clearBtn.setVisibility(View.VISIBLE);
				setStep(STEP_FIRST);
			} else {
				Toast.makeText(mContext, R.string.pattern_wrong, Toast.LENGTH_SHORT).show();
				// A wrong old pattern keeps the verify step, so the user can try again.
				patternPDView.markError(1000L);
			}
			break;
		case STEP_FIRST:
			firstPassword = md5;
			patternPDView.clearPassword();
			setStep(STEP_CONFIRM);
			break;
		default:
			// The default branch handles STEP_CONFIRM.
			if (md5.equals(firstPassword)) {
				mUserSetPreferences.setPatternPWD(md5, userId);
				Toast.makeText(mContext, R.string.pattern_set_success, Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(mContext, R.string.pattern_not_same, Toast.LENGTH_SHORT).show();
				patternPDView.markError(1000L);
				// A mismatch drops back to STEP_FIRST, so both drawings must be repeated; the next
				// drawing overwrites firstPassword.
				setStep(STEP_FIRST);
			}
			break;
		}
	}

	@Override
	protected int getTitleViewResId() {
		return R.id.activity_pattern_lock_manage_title;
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
		return R.string.pattern_lock_manage;
	}

	@Override
	protected int getContentViewLayout() {
		return R.layout.activity_pattern_lock_manage;
	}
}
