/*
 * Opens MainActivity the way the unlock screen and sign-in do, with a userProfileModel extra for
 * the signed-in user. The tests check its tab bar, the daily award screen, which opens once per
 * day, and logout from the settings screen. The main screen posts to push-clients some time after
 * it starts, so the @After hook, and the tests themselves, wait for that request. This keeps its
 * reply from landing in the next test. shown() works out which tab fragment is visible from the
 * fragments tagged with the bar buttons' ids.
 */
package co.tormefen.rent.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import co.tormefen.rent.BackendRule;
import co.tormefen.rent.R;
import co.tormefen.rent.controller.fragment.DealsFragment;
import co.tormefen.rent.controller.fragment.MainPageFragment;
import co.tormefen.rent.controller.fragment.PersonalFragment;
import co.tormefen.rent.model.preference.AppPreference;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.UserProfileModel;
import co.tormefen.rent.stub.BackendServer;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The main screen as the unlock screen and sign-in open it: its bar, its start-up and the settings' result.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Stub backend for each test, also polled to learn when the push binding has been sent.
	 */
	@Rule
	public BackendRule backend = new BackendRule();

	/** Main binds the push token two seconds after its start: let that land here, not in the next test. */
	@After
	public void awaitPushBinding() throws Exception {
		awaitPushBindingAfter(null);
	}

	/**
	 * Waits until a push-clients request is recorded that is not the same object as previous. With
	 * null, any such request will do; with the first screen's request, only the second screen's
	 * request ends the wait.
	 */
	private void awaitPushBindingAfter(final BackendServer.Request previous) throws Exception {
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			public Boolean call() {
				BackendServer.Request last = backend.last("POST", "push-clients");
				return last != null && last != previous;
			}
		});
	}

	private MainActivity open() throws Exception {
		BackendRule.signIn(RuntimeEnvironment.getApplication(), "{\"id\":7,\"nick\":\"小美\",\"gender\":2}");
		// today's award not taken yet (the preferences' singleton outlives other tests)
		AppPreference.getInstance(RuntimeEnvironment.getApplication()).setLastLoginTime("7", -1);
		// Location permission is granted in advance, so start-up does not stop at a permission
		// request.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		UserProfileModel upm = new UserProfileModel();
		// The extra carries the profile stored by signIn, the same way the launcher passes it.
		upm.user = UserModelPreferences.getInstance(RuntimeEnvironment.getApplication()).getUserModel();
		intent.putExtra("userProfileModel", upm);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	private static Fragment shown(MainActivity main) {
		Fragment shown = null;
		for (int id : new int[] { R.id.activity_main_home_bar_rb, R.id.activity_main_deals_bar_rb,
				R.id.activity_main_discovery_bar_rb, R.id.activity_main_me_bar_rb }) {
			// Each tab's fragment is tagged with its bar button's id as a string. A tab that has
			// never been opened has no fragment, so it gets null.
			Fragment f = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(id));
			if (f != null && !f.isHidden()) {
				// At most one tab fragment may be visible at any time; a second visible one fails
				// the test here.
				assertTrue("one tab shows", shown == null);
				shown = f;
			}
		}
		return shown;
	}

	@Test
	public void barSwitchesTabsAndDailyAwardOpensOnce() throws Exception {
		MainActivity main = open();
		// The award screen must be the first thing the main screen starts on the first open of the
		// day.
		assertEquals(Award4LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(shown(main) instanceof MainPageFragment);

		main.findViewById(R.id.activity_main_deals_bar_rb).performClick();
		assertTrue(shown(main) instanceof DealsFragment);
		main.findViewById(R.id.activity_main_me_bar_rb).performClick();
		assertTrue(shown(main) instanceof PersonalFragment);
		main.findViewById(R.id.activity_main_home_bar_rb).performClick();
		assertTrue(shown(main) instanceof MainPageFragment);

		main.finish();
		// Waits for the first screen's push binding and keeps that request, so the second screen's
		// binding can be told apart from it.
		awaitPushBindingAfter(null);
		BackendServer.Request first = backend.last("POST", "push-clients");
		MainActivity again = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().get();
		Intent next;
		// Drains every intent the second screen started; none may be the award, since the award
		// was already given today.
		while ((next = shadowOf(again).getNextStartedActivity()) != null) {
			assertFalse(Award4LoginActivity.class.getName().equals(next.getComponent().getClassName()));
		}
		awaitPushBindingAfter(first);
	}

	@Test
	public void logoutFromSettingsGoesBackToTheStart() throws Exception {
		MainActivity main = open();
		main.findViewById(R.id.activity_main_me_bar_rb).performClick();
		// The settings entry is the title's right icon inside the personal tab's view.
		BackendRule.touch(shown(main).getView().findViewById(R.id.module_activity_title_image_right));
		Intent setting;
		// Skips any other screens the main screen started, such as the award, until the settings
		// intent turns up.
		do {
			setting = shadowOf(main).getNextStartedActivity();
		} while (!SettingActivity.class.getName().equals(setting.getComponent().getClassName()));
		// RESULT_OK from settings stands for logout. The main screen must then restart the
		// launcher and finish itself.
		shadowOf(main).receiveResult(setting, Activity.RESULT_OK, null);
		Intent next;
		do {
			next = shadowOf(main).getNextStartedActivity();
		} while (next != null && !IndexActivity.class.getName().equals(next.getComponent().getClassName()));
		assertTrue(next != null);
		assertTrue(main.isFinishing());
	}
}
