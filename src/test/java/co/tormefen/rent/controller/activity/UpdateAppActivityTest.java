/*
 * Checks that a 400 answer with code 30009 to POST users during IndexActivity start-up opens
 * UpdateAppActivity, and that the notice's OK button closes it. The wait consumes started intents
 * until it sees the update notice, so any other activity the index screen starts first is skipped.
 */
package co.tormefen.rent.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import co.tormefen.rent.BackendRule;
import co.tormefen.rent.R;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start on an app version the server no longer takes (code 30009): ErrorTreat opens the
 * update notice.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateAppActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	@Test
	public void aTooOldVersionOpensTheUpdateNotice() throws Exception {
		backend.respond("POST", "users", 400, "{\"message\":\"版本过低\",\"code\":30009}");
		final IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		final Intent[] next = new Intent[1];
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				next[0] = shadowOf(index).getNextStartedActivity();
				return next[0] != null && UpdateAppActivity.class.getName().equals(next[0].getComponent().getClassName());
			}
		});
		// The notice is built from the captured intent, so it gets whatever extras ErrorTreat put
		// on it.
		UpdateAppActivity update = Robolectric.buildActivity(UpdateAppActivity.class, next[0]).setup().get();
		update.findViewById(R.id.activity_update_app_ok_btn).performClick();
		// isFinishing is checked with no idling after the click, so the OK button must finish the
		// notice synchronously.
		assertTrue(update.isFinishing());
	}
}
