/*
 * Builds the store once per test and then drives one paid entry through its whole purchase.
 * openStore signs in, sets the backend replies and starts StoreActivity. enter then clicks an
 * entry on that store and builds whatever screen the click started, so it only works after
 * openStore. Each test clicks the buy button, picks a dialog row and waits for the outcome. It
 * then checks the last request body, the toast, and the screen that was started or finished.
 */
package co.tormefen.rent.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import co.tormefen.rent.BackendRule;
import co.tormefen.rent.R;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The store's paid features: VIP (a coin order paid on PayTypeChoice), the secure card (then its
 * pattern lock), the rich card and the rich bundle (paid in coins through POST features).
 */
@RunWith(RobolectricTestRunner.class)
public class PaidFeaturesTest {

	/**
	 * JUnit creates a fresh test instance for every test, so each test gets its own rule, and the
	 * replies set in openStore and in the test body are the ones its screens see.
	 */
	@Rule
	public BackendRule backend = new BackendRule();

	private Activity store;

	@Before
	public void openStore() throws Exception {
		// The user starts with gold_coin 900, and the coin purchases below are made against this
		// profile.
		BackendRule.signIn(RuntimeEnvironment.getApplication(), "{\"id\":7,\"nick\":\"阿强\",\"gender\":1,\"gold_coin\":900}");
		backend.respond("GET", "features", "{\"data\":[19],\"tyrant_card\":{\"status\":0}}");
		// One empty reply answers every POST features call, so each test can tell its purchase
		// apart only by the asset_key in the last request body.
		backend.respond("POST", "features", "{}");
		Intent start = new Intent(RuntimeEnvironment.getApplication(), StoreActivity.class).putExtra("titleHasLeftBack", true);
		store = Robolectric.buildActivity(StoreActivity.class, start).setup().get();
	}

	/** Clicks a store entry and starts the screen it opens. */
	private Activity enter(int entryId) {
		// The click must start exactly one activity: getNextStartedActivity then returns null, and
		// classOf would throw a NullPointerException on it.
		store.findViewById(entryId).performClick();
		Intent next = shadowOf(store).getNextStartedActivity();
		return (Activity) Robolectric.buildActivity(classOf(next), next).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			// Works only for intents with an explicit component. A ClassNotFoundException becomes
			// an AssertionError, so a wrong target fails the test and callers need no
			// checked-exception handling.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * The buy screens finish once the purchase reply is handled, so the request and the toast are
	 * read only after this wait.
	 */
	private static void waitFinishing(final Activity activity) throws Exception {
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}

	@Test
	public void vipOrderGoesToPayment() throws Exception {
		backend.respond("POST", "coin-orders", "{\"data\":{\"id\":43}}");
		Activity vip = enter(R.id.store_activity_vip_linearLayout);
		assertTrue(vip instanceof VIPAuthActivity);
		vip.findViewById(R.id.activity_vip_auth_buyaction_btn).performClick();
		// Dialog row 1 chooses the plan, and the last assertion shows it sends the vip.quarterly
		// product id.
		HongBaoTest.clickDialogItem(1);
		Intent pay = FreeBuyTest.waitStarted(vip);
		assertEquals(PayTypeChoiceActivity.class.getName(), pay.getComponent().getClassName());
		// Order id 43 from the coin-orders reply reaches payment as a one-item JSON array typed
		// CoinOrder.
		assertEquals("[{\"id\":43,\"type\":\"CoinOrder\"}]", pay.getStringExtra("payOrder"));
		assertTrue(backend.last("POST", "coin-orders").body.contains("co.tormefen.rent.vip.quarterly"));
	}

	@Test
	public void secureCardThenPatternLock() throws Exception {
		Activity card = enter(R.id.store_activity_secure_card_layout);
		card.findViewById(R.id.activity_secure_card_buy_btn).performClick();
		// Row 0 of this dialog leads to asset_key secure_lock.monthly in the body.
		HongBaoTest.clickDialogItem(0);
		waitFinishing(card);
		assertTrue(backend.last("POST", "features").body.contains("\"asset_key\":\"secure_lock.monthly\""));
		assertEquals(card.getString(R.string.buy_secure_card_success), ShadowToast.getTextOfLatestToast());
		// After the success toast, the card screen moves on to PatternLockManageActivity to set
		// the lock.
		Intent next = shadowOf(card).getNextStartedActivity();
		assertEquals(PatternLockManageActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void richCardBought() throws Exception {
		final Activity card = enter(R.id.store_activity_rich_card_layout);
		final Button buy = (Button) card.findViewById(R.id.activity_rich_card_buyaction_btn);
		// Waits until the button has a listener and shows buy_it_now, since a click before then
		// may not start the purchase.
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return buy.hasOnClickListeners() && card.getString(R.string.buy_it_now).equals(buy.getText().toString());
			}
		});
		buy.performClick();
		// Row 2 here leads to rich_card.yearly, the yearly plan.
		HongBaoTest.clickDialogItem(2);
		waitFinishing(card);
		assertTrue(backend.last("POST", "features").body.contains("\"asset_key\":\"rich_card.yearly\""));
		assertEquals(card.getString(R.string.buy_rich_card_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void richBundleBought() throws Exception {
		Activity bundle = enter(R.id.store_activity_rich_bundle_layout);
		bundle.findViewById(R.id.activity_rich_bundle_buy_btn).performClick();
		// The bundle dialog's row 0 sends asset_key rich_spree.
		HongBaoTest.clickDialogItem(0);
		waitFinishing(bundle);
		assertTrue(backend.last("POST", "features").body.contains("\"asset_key\":\"rich_spree\""));
		assertEquals(bundle.getString(R.string.buy_rich_bundle_success), ShadowToast.getTextOfLatestToast());
	}
}
