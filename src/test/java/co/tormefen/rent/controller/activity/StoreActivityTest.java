/*
 * Covers the coin store and the stealth card purchase under Robolectric, with BackendRule stubs.
 * The recharge test follows a tap on a gold option through the coin-orders request to the
 * PayTypeChoiceActivity intent it starts. It then builds that activity from the same intent and
 * taps Alipay, chaining the two screens. The card tests pick options from list dialogs through
 * HongBaoTest helpers and check the asset key posted to features. The last test closes the store
 * before the order answers and checks that nothing opens afterwards.
 */
package co.tormefen.rent.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The coin store (StoreActivity hosting StoreFragment): recharging, where the payment answers
 * unpaid, and a card bought with coins, with the not-enough-coins answer leading back to it.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	@Before
	public void signIn() throws Exception {
		// Every test signs in a user holding 20 gold coins and gets an empty list for GET
		// features.
		BackendRule.signIn(RuntimeEnvironment.getApplication(), "{\"id\":7,\"name\":\"阿强\",\"gender\":1,\"gold_coin\":20}");
		backend.respond("GET", "features", "{\"data\":[]}");
	}

	@Test
	public void rechargeAnswersUnpaid() throws Exception {
		backend.respond("POST", "coin-orders", "{\"data\":{\"id\":42}}");
		backend.respond("POST", "payments", "{\"meta\":{\"order_string\":\"partner=1\"}}");
		Intent start = new Intent(RuntimeEnvironment.getApplication(), StoreActivity.class).putExtra("titleHasLeftBack", true);
		final Activity store = Robolectric.buildActivity(StoreActivity.class, start).setup().get();
		store.findViewById(R.id.store_activity_gold_1_linearLayout).performClick();
		// A one-element array lets the anonymous Callable hand the captured intent back, since it
		// can only use final locals.
		final Intent[] next = new Intent[1];
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// getNextStartedActivity removes the intent it returns. The first non-null one
				// therefore has to be kept here rather than fetched again.
				next[0] = shadowOf(store).getNextStartedActivity();
				return next[0] != null;
			}
		});
		// The first gold option orders the coins_l2 product.
		assertTrue(backend.last("POST", "coin-orders").body.contains("co.tormefen.rent.coins_l2"));
		assertEquals(PayTypeChoiceActivity.class.getName(), next[0].getComponent().getClassName());
		// Same payOrder format that PayTypeChoiceActivityTest passes by hand, here with coin order
		// id 42 from the stub.
		assertEquals("[{\"id\":42,\"type\":\"CoinOrder\"}]", next[0].getStringExtra("payOrder"));

		// Builds the payment screen from the exact intent the store started.
		final Activity pay = Robolectric.buildActivity(PayTypeChoiceActivity.class, next[0]).setup().get();
		pay.findViewById(R.id.activity_pay_type_choice_alipay_btn).performClick();
		final TextView resultTv = (TextView) pay.findViewById(R.id.activity_pay_type_choice_result_tv);
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return resultTv.getVisibility() == View.VISIBLE;
			}
		});
		// Only the prefix is checked, so any reason appended after pay_unfinished is accepted.
		assertTrue(resultTv.getText().toString().startsWith(pay.getString(R.string.pay_unfinished)));
		// An unpaid attempt must not report RESULT_OK to the caller.
		assertNotEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
	}

	@Test
	public void stealthCardBoughtWithCoins() throws Exception {
		backend.respond("POST", "features", "{}");
		final Activity card = Robolectric.buildActivity(StealthCardActivity.class).setup().get();
		card.findViewById(R.id.activity_stealth_card_buy_btn).performClick();
		// Item 0 of the purchase dialog posts the monthly asset key, as the assertion below shows.
		// Item 2 posts the yearly one in the next test.
		HongBaoTest.clickDialogItem(0);
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Finishing is the sign that the purchase answer was handled.
				return card.isFinishing();
			}
		});
		assertTrue(backend.last("POST", "features").body.contains("\"asset_key\":\"stealth_card.monthly\""));
		assertEquals(card.getString(R.string.buy_stealth_card_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void notEnoughCoinsLeadsToTheStore() throws Exception {
		// Code 30004 is the refusal this test drives, and its message becomes the title of the
		// follow-up dialog checked below.
		backend.respond("POST", "features", 422, "{\"message\":\"金币不足\",\"code\":30004}");
		final Activity card = Robolectric.buildActivity(StealthCardActivity.class).setup().get();
		card.findViewById(R.id.activity_stealth_card_buy_btn).performClick();
		HongBaoTest.clickDialogItem(2);
		TextView title = (TextView) HongBaoTest.listDialog().findViewById(R.id.options_dialog_title_tv);
		assertEquals("金币不足", title.getText().toString());
		// Item 0 of that follow-up dialog starts StoreActivity.
		HongBaoTest.clickDialogItem(0);
		Intent next = shadowOf(card).getNextStartedActivity();
		assertEquals(StoreActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(backend.last("POST", "features").body.contains("\"asset_key\":\"stealth_card.yearly\""));
	}

	@Test
	public void leavingTheStoreBeforeTheOrderAnswersOpensNothing() throws Exception {
		backend.respond("POST", "coin-orders", "{\"data\":{\"id\":42}}");
		Intent start = new Intent(RuntimeEnvironment.getApplication(), StoreActivity.class).putExtra("titleHasLeftBack", true);
		ActivityController<StoreActivity> controller = Robolectric.buildActivity(StoreActivity.class, start).setup();
		final Activity store = controller.get();
		store.findViewById(R.id.store_activity_gold_1_linearLayout).performClick();
		// The back button and then the controller's pause, stop and destroy close the store while
		// the coin order is still pending.
		store.findViewById(R.id.module_activity_title_image_left).performClick();
		controller.pause().stop().destroy();
		// the order's answer arrives within two seconds of the request
		final long[] until = new long[1];
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// until stays 0 until the coin-orders request is seen. A deadline two seconds on
				// is then set once, and the wait ends after it passes.
				if (until[0] == 0 && backend.last("POST", "coin-orders") != null) {
					until[0] = System.currentTimeMillis() + 2000;
				}
				return until[0] != 0 && System.currentTimeMillis() > until[0];
			}
		});
		// A late order answer must not start the payment screen from the destroyed store.
		assertNull(shadowOf(store).getNextStartedActivity());
	}
}
