/*
 * Saves a pattern on the manage screen by drawing it twice, then checks that UnlockActivity
 * rejects a different pattern and accepts the saved one by starting MainActivity. The unlock half
 * depends on the pattern stored by the first half of the same test. draw turns dot numbers into a
 * single touch gesture.
 */
package co.tormefen.rent.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import co.tormefen.rent.BackendRule;
import co.tormefen.rent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The secure card's pattern lock: set in PatternLockManage (drawn twice), then asked for by
 * UnlockActivity, which the start opens when a pattern is set.
 */
@RunWith(RobolectricTestRunner.class)
public class PatternLockManageActivityTest {

	/** Draws the dots (0..8, row by row) across the pattern view with one finger. */
	static void draw(View view, int... dots) {
		// A view that was never laid out has zero width, and every dot would map to the origin, so
		// it is given a 900 by 900 box first.
		if (view.getWidth() == 0) {
			view.layout(0, 0, 900, 900);
		}
		// The grid is a centred square of three cells on the shorter side. With 900 by 900, cell
		// is 300 and left and top are 0, so dot 7 (column 1, row 2) is touched at (450, 750).
		float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
		float left = (view.getWidth() - 3 * cell) / 2, top = (view.getHeight() - 3 * cell) / 2;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < dots.length; i++) {
			float x = left + (dots[i] % 3 + 0.5f) * cell, y = top + (dots[i] / 3 + 0.5f) * cell;
			// DOWN on the first dot and MOVE on the rest, all with the same time, keep one finger
			// on the view. UP is sent only after the last dot, so the gesture ends exactly once.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
			if (i == dots.length - 1) {
				view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
			}
		}
	}

	@Test
	public void setPatternThenUnlockWithIt() throws Exception {
		BackendRule.signIn(RuntimeEnvironment.getApplication(), "{\"id\":7,\"name\":\"阿强\",\"gender\":1}");
		Activity manage = Robolectric.buildActivity(PatternLockManageActivity.class).setup().get();
		View pattern = manage.findViewById(R.id.activity_pattern_lock_manage_patternview);
		draw(pattern, 0, 3, 6, 7, 8);
		// The second, identical drawing confirms the first, and only after it are the success
		// toast and finishing expected.
		draw(pattern, 0, 3, 6, 7, 8);
		assertEquals(manage.getString(R.string.pattern_set_success), ShadowToast.getTextOfLatestToast());
		assertTrue(manage.isFinishing());

		Activity unlock = Robolectric.buildActivity(UnlockActivity.class).setup().get();
		View lock = unlock.findViewById(R.id.activity_unlock_patternview);
		draw(lock, 0, 1, 2, 5, 8);
		// The wrong pattern starts nothing and keeps the lock screen open.
		assertNull(shadowOf(unlock).getNextStartedActivity());
		assertFalse(unlock.isFinishing());
		// Lets two seconds of queued main-thread work run after the wrong attempt, before the
		// right pattern is drawn.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		draw(lock, 0, 3, 6, 7, 8);
		Intent next = shadowOf(unlock).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}
}
