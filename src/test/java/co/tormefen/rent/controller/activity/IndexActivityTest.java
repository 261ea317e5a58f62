/*
 * Drives the launcher screen, IndexActivity, through each start-up case and checks the screen it
 * opens. Each test queues stub backend answers through the BackendRule field, or stores a session
 * or pattern in the preferences, before start() builds the launcher. start() then runs the main
 * looper until the launcher finishes and hands back the intent it started. Some tests go on to
 * build that next screen from the intent to check how it behaves. The @After hook logs the
 * preferences off, so one test's session or pattern never reaches the next.
 */
package co.tormefen.rent.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;
import android.widget.TextView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import co.tormefen.rent.BackendRule;
import co.tormefen.rent.R;
import co.tormefen.rent.common.tools.MD5Util;
import co.tormefen.rent.model.preference.UserSetPreferences;
import co.tormefen.rent.pojo.UserProfileModel;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start from the launcher: InitTask's answer decides the first screen.
 */
@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {

	/**
	 * Token object shared by the launcher's answers. It is spliced into a users reply and into an
	 * oauth/access-tokens reply, so both parse the same token.
	 */
	static final String TOKEN = "{\"access_token\":\"new\",\"token_type\":\"Bearer\",\"expires_in\":3600,\"refresh_token\":\"r2\"}";

	/**
	 * Holds the stub backend for one test. respond() queues an answer for a method and path, and
	 * last() reads back the newest request sent to that pair, or null if none was sent.
	 */
	@Rule
	public BackendRule backend = new BackendRule();

	@After
	public void forgetPattern() {
		// the preferences' singleton outlives the test
		UserSetPreferences.getInstance(RuntimeEnvironment.getApplication()).logoff();
	}

	/** Runs the launcher until it finishes and returns the screen it opened. */
	static Intent start() throws Exception {
		// setup() takes the activity through create, start and resume, so the launcher's start-up
		// work is already queued when the wait below begins.
		final Activity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		// The launcher's result arrives on the main looper after the backend answers, so the test
		// idles it until the launcher finishes rather than for a fixed time.
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			public Boolean call() {
				return index.isFinishing();
			}
		});
		// Robolectric pops the first intent the launcher started. A test that needs a later intent
		// would have to call this again.
		return shadowOf(index).getNextStartedActivity();
	}

	@Test
	public void newDeviceLandsOnWelcome() throws Exception {
		// A users POST that answers with a user, a token and a device stands for a first start on
		// a new device. The launcher must route it to the registration welcome screen.
		backend.respond("POST", "users", "{\"user\":{\"id\":7},\"token\":" + TOKEN + ",\"device\":{\"umid\":\"u1\"}}");
		Intent next = start();
		assertEquals(RegistFirstActivity.class.getName(), next.getComponent().getClassName());
		// Building the welcome screen from the same intent checks that the screen accepts what the
		// launcher put in it.
		Robolectric.buildActivity(RegistFirstActivity.class, next).setup();
	}

	@Test
	public void withoutNetworkItAsksAndCanQuit() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network makes the launcher show its network dialog instead of
		// calling the backend.
		shadowOf(cm).setActiveNetworkInfo(null);
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		DialogFragment dialog = (DialogFragment) index.getSupportFragmentManager().findFragmentByTag("checkNetworkDialog");
		ListView items = (ListView) dialog.getDialog().findViewById(R.id.options_dialog_listview);
		// Position 1 of the dialog's list is the option that leaves without setting up a network;
		// its text is checked before the click so the click hits the intended row.
		assertEquals("暂不设置", ((TextView) items.getAdapter().getView(1, null, items).findViewById(R.id.module_list_dialog_item_text)).getText().toString());
		items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
		assertTrue(index.isFinishing());
		assertNull(shadowOf(index).getNextStartedActivity());
		// A null here proves the launcher never sent its start-up request once it found no
		// network.
		assertNull(backend.last("POST", "users"));
	}

	@Test
	public void expiredUserIsSentToLoginWithoutBack() throws Exception {
		// A 401 answer carrying a code and a password grant type must send the user to the
		// password login. isCanBack false means the user cannot back out of that login.
		backend.respond("POST", "users", 401, "{\"message\":\"用户已过期\",\"code\":20006,\"grant_types\":[\"password\"]}");
		Intent next = start();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(next.getBooleanExtra("isCanBack", true));
		Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		// With isCanBack false the login screen hides its back arrow and its WeChat option and
		// leaves only the password form.
		assertEquals(View.INVISIBLE, login.findViewById(R.id.module_activity_title_image_left).getVisibility());
		assertEquals(View.GONE, login.findViewById(R.id.activity_login_wechat_layout).getVisibility());
		assertEquals(View.VISIBLE, login.findViewById(R.id.activity_login_pwd_layout).getVisibility());
	}

	@Test
	public void storedSessionLandsOnMain() throws Exception {
		// A stored session makes the launcher refresh the token through oauth/access-tokens
		// instead of registering the device again.
		BackendRule.signIn(RuntimeEnvironment.getApplication(), "{\"id\":7,\"nick\":\"小美\",\"gender\":2}");
		backend.respond("POST", "oauth/access-tokens", "{\"data\":" + TOKEN + "}");
		Intent next = start();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// MainActivity needs the profile in the userProfileModel extra; the id must survive
		// serialization as 7.
		assertEquals(Integer.valueOf(7), ((UserProfileModel) next.getSerializableExtra("userProfileModel")).user.userId);
		Robolectric.buildActivity(MainActivity.class, next).setup();
		// Main binds the push token two seconds after its start: let that land here, not in the next test
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			public Boolean call() {
				return backend.last("POST", "push-clients") != null;
			}
		});
	}

	@Test
	public void patternOpensUnlockWhichChecksIt() throws Exception {
		BackendRule.signIn(RuntimeEnvironment.getApplication(), "{\"id\":7,\"nick\":\"小美\",\"gender\":2}");
		// Stores a pattern for user 7 as the MD5 of the dot digits "0125", so the draw of dots 0,
		// 1, 2 and 5 below matches it.
		UserSetPreferences.getInstance(RuntimeEnvironment.getApplication()).setPatternPWD(MD5Util.getStringMD5("0125"), 7);
		backend.respond("POST", "oauth/access-tokens", "{\"data\":" + TOKEN + "}");
		Intent next = start();
		assertEquals(UnlockActivity.class.getName(), next.getComponent().getClassName());
		Activity unlock = Robolectric.buildActivity(UnlockActivity.class, next).setup().get();
		View pattern = unlock.findViewById(R.id.activity_unlock_patternview);

		// Dots 0, 3, 6 and 7 do not match the stored hash, so the unlock screen must stay open and
		// start nothing.
		draw(pattern, 0, 3, 6, 7);
		assertNull(shadowOf(unlock).getNextStartedActivity());
		assertFalse(unlock.isFinishing());

		// Moves the main looper on by one second so that work the wrong attempt delayed has run
		// before the second draw.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		draw(pattern, 0, 1, 2, 5);
		// The matching pattern opens the main screen with the user's profile and finishes the
		// unlock screen.
		Intent main = shadowOf(unlock).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(Integer.valueOf(7), ((UserProfileModel) main.getSerializableExtra("userProfileModel")).user.userId);
		assertTrue(unlock.isFinishing());
	}

	/** Draws a finger through the dots (0 top left .. 8 bottom right) of the 3x3 grid. */
	private static void draw(View pattern, int... dots) {
		// The grid is taken as square, set by the shorter side and centred. In a 300×450 view the
		// cell is 100 and the grid starts 75 down, so dot 5 (column 2, row 1) is touched at x 250,
		// y 225.
		float cell = Math.min(pattern.getWidth(), pattern.getHeight()) / 3f;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < dots.length; i++) {
			float x = (pattern.getWidth() - 3 * cell) / 2 + (dots[i] % 3 + 0.5f) * cell;
			float y = (pattern.getHeight() - 3 * cell) / 2 + (dots[i] / 3 + 0.5f) * cell;
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			// Every event uses the same down time and event time; the view is fed the path only
			// through its touch dispatch.
			pattern.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
			// One extra ACTION_UP at the last dot ends the gesture, so a single-dot call still
			// yields a down followed by an up.
			if (i == dots.length - 1) {
				pattern.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
			}
		}
	}
}
