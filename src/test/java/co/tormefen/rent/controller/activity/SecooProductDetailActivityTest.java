/*
 * Exercises SecooProductDetailActivity for product 501 in two modes chosen by the
 * intentKeyOptionType extra. With 1, tapping the bottom bar posts a wish-list request to
 * fancy.json. With 2, tapping it starts paying for a gift tied to deal 66. open() builds the
 * screen from the test's intent and waits until that bar shows. payForTheGiftUntilItsOrder adds
 * the gift extras, taps the bar and waits for the payments request. Every answer comes from
 * BackendRule stubs registered before the screen opens.
 */
package co.tormefen.rent.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.shadows.ShadowToast;

/**
 * A gift store product: its detail, wish-listing it, and paying for it as a gift when the
 * balance is short (code 30032).
 */
@RunWith(RobolectricTestRunner.class)
public class SecooProductDetailActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	@Before
	public void serve() throws Exception {
		BackendRule.signIn(RuntimeEnvironment.getApplication(), "{\"id\":8,\"name\":\"小美\",\"gender\":2}");
		// Stubbed in @Before so that every open() finds product 501, the id open() puts in the
		// intent.
		backend.respond("POST", "secoo/products/detail.json",
				"{\"product\":{\"id\":501,\"title\":\"丝巾\",\"price\":\"1999\",\"excerpt\":\"真丝\"}}");
	}

	private Activity open(Intent intent) throws Exception {
		// setClass lets callers pass a bare Intent that carries only their mode extras.
		intent.setClass(RuntimeEnvironment.getApplication(), SecooProductDetailActivity.class);
		intent.putExtra("intentKeySecooProductId", 501);
		final Activity detail = Robolectric.buildActivity(SecooProductDetailActivity.class, intent).setup().get();
		// Tests tap the bottom bar next, so they wait until it is visible.
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return detail.findViewById(R.id.activity_secoo_product_detail_bottom_ly).getVisibility() == View.VISIBLE;
			}
		});
		return detail;
	}

	@Test
	public void detailAndWishList() throws Exception {
		backend.respond("POST", "secoo/products/fancy.json", "{}");
		final Activity detail = open(new Intent().putExtra("intentKeyOptionType", 1));
		assertEquals("丝巾", ((TextView) detail.findViewById(R.id.activity_secoo_product_detail_pname_tv)).getText().toString());

		detail.findViewById(R.id.activity_secoo_product_detail_bottom_ly).performClick();
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return detail.getString(R.string.add_success).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		String body = backend.last("POST", "secoo/products/fancy.json").body;
		// The body must carry the product id from the intent and is_cancel 0. The message argument
		// prints the whole body on failure.
		assertTrue(body, body.contains("\"product_id\":501") && body.contains("\"is_cancel\":0"));
	}

	@Test
	public void payForGiftWithBalanceShort() throws Exception {
		backend.respond("POST", "account/fund/detail.json", "{\"fund\":{\"free\":\"500\"}}");
		// The refusal with code 30032 is the balance-short answer this test drives. The payments
		// stub gives the flow a ptn to continue with.
		backend.respond("POST", "deal/trust/action.json", 422, "{\"message\":\"余额不足\",\"code\":30032,\"fund_num\":40}");
		backend.respond("POST", "payments", "{\"data\":{\"ptn\":\"TN7\"}}");
		Activity detail = payForTheGiftUntilItsOrder();
		String body = backend.last("POST", "deal/trust/action.json").body;
		// The intentKeyRMBNum value "100" reaches the action request as price "100.00", together
		// with deal id 66.
		assertTrue(body, body.contains("\"deal_id\":66") && body.contains("\"price\":\"100.00\""));
		// Runs the work left on the main looper after the payments answer, before checking that
		// nothing was started.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// the UnionPay stand-in answers unpaid: no payment starts and the gift stays unpaid
		assertNull(shadowOf(detail).getNextStartedActivity());
		assertFalse(detail.isFinishing());
	}

	@Test
	public void aShortBalanceOrdersTheMissingAmount() throws Exception {
		backend.respond("POST", "account/fund/detail.json", "{\"fund\":{\"free\":\"30\"}}");
		backend.respond("POST", "payments", "{\"data\":{\"ptn\":\"TN8\"}}");
		payForTheGiftUntilItsOrder();
		String body = backend.last("POST", "payments").body;
		// Worked amount: the gift costs 100 and the free balance is 30, so the order asks for the
		// missing 100 - 30 = 70.
		assertTrue(body, body.contains("\"payment_amount\":70"));
	}

	/** Opens the 100-yuan gift of deal 66, taps pay and waits for the top-up order request. */
	private Activity payForTheGiftUntilItsOrder() throws Exception {
		Activity detail = open(new Intent().putExtra("intentKeyOptionType", 2).putExtra("intentKeyTrustId", 12)
				.putExtra("intentKeyRMBNum", "100").putExtra("intentKeyDealId", 66).putExtra("intentKeyDealSignStr", "sign66"));

		detail.findViewById(R.id.activity_secoo_product_detail_bottom_ly).performClick();
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// last returns null until a payments POST has been recorded, so this waits for the
				// first one.
				return backend.last("POST", "payments") != null;
			}
		});
		return detail;
	}
}
