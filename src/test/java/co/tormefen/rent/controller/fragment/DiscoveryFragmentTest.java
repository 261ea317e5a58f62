/*
 * Checks that the discovery tab of MainActivity changes with the signed-in user's gender. A male
 * user (gender 1) and a female user (gender 2) each open the tab, and the test compares the
 * red-envelope label and which activity each entry starts. openDiscovery first clears every screen
 * queued during start-up, so that clickAndGetStarted can take the very next intent as the result
 * of its own click.
 */
package co.tormefen.rent.controller.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import co.tormefen.rent.BackendRule;
import co.tormefen.rent.R;
import co.tormefen.rent.controller.activity.DiscountCodeActivity;
import co.tormefen.rent.controller.activity.FreeBuyFemaleActivity;
import co.tormefen.rent.controller.activity.FreeBuyMaleActivity;
import co.tormefen.rent.controller.activity.GrabHongBaoActivity;
import co.tormefen.rent.controller.activity.MainActivity;
import co.tormefen.rent.controller.activity.SecooGiftActivity;
import co.tormefen.rent.controller.activity.SendHongBaoActivity;
import co.tormefen.rent.controller.activity.StoreActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The discovery tab of MainActivity: its labels and entries follow the signed-in user's gender.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryFragmentTest {

	@Rule
	public BackendRule backend = new BackendRule();

	private Activity openDiscovery(String userJson) throws Exception {
		// The user must be signed in before MainActivity is built, because the tab reads the
		// gender when it is set up.
		BackendRule.signIn(RuntimeEnvironment.getApplication(), userJson);
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.activity_main_discovery_bar_rb).performClick();
		while (shadowOf(main).getNextStartedActivity() != null) {
			// the start-up screens (daily award) are not the tab's
		}
		return main;
	}

	private Class<?> clickAndGetStarted(Activity main, int id) throws Exception {
		// Each call consumes exactly one queued intent, so consecutive calls stay in step only if
		// every click starts exactly one screen. A click that starts nothing leaves next null and
		// fails the test.
		main.findViewById(id).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		return Class.forName(next.getComponent().getClassName());
	}

	@Test
	public void maleEntries() throws Exception {
		Activity main = openDiscovery("{\"id\":7,\"name\":\"阿强\",\"gender\":1}");
		assertEquals("发红包", ((TextView) main.findViewById(R.id.fragment_discovery_hongbao_label)).getText().toString());
		assertEquals(SendHongBaoActivity.class, clickAndGetStarted(main, R.id.fragment_discovery_hongbao_ly));
		assertEquals(FreeBuyMaleActivity.class, clickAndGetStarted(main, R.id.fragment_discovery_free_buy_ly));
		assertEquals(StoreActivity.class, clickAndGetStarted(main, R.id.fragment_discovery_charge_gold_ly));
		assertEquals(SecooGiftActivity.class, clickAndGetStarted(main, R.id.fragment_discovery_gift_store_ly));
		assertEquals(DiscountCodeActivity.class, clickAndGetStarted(main, R.id.fragment_discovery_invite_ly));
	}

	@Test
	public void femaleEntries() throws Exception {
		Activity main = openDiscovery("{\"id\":8,\"name\":\"小美\",\"gender\":2}");
		assertEquals("抢红包", ((TextView) main.findViewById(R.id.fragment_discovery_hongbao_label)).getText().toString());
		assertEquals(GrabHongBaoActivity.class, clickAndGetStarted(main, R.id.fragment_discovery_hongbao_ly));
		assertEquals(FreeBuyFemaleActivity.class, clickAndGetStarted(main, R.id.fragment_discovery_free_buy_ly));
	}
}
