/*
 * Tests GiftBoxActivity with a shared setup that stubs the user's funds and stored payee, opens
 * the screen, and waits until the payee is shown. One test checks that a withdrawal needs an
 * amount and then posts it. The other edits the collection account and checks that the trimmed
 * value is both sent and shown.
 */
package co.tormefen.rent.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The gift box ("me" → 礼物盒): the balance, a withdrawal, the payee's account.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftBoxActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	private GiftBoxActivity activity;

	@Before
	public void openGiftBox() throws Exception {
		BackendRule.signIn(RuntimeEnvironment.getApplication(), MyTimeLineActivityTest.ME);
		// The free fund value 12345 is the source of the balance text.
		backend.respond("GET", "users/7", "{\"data\":{\"id\":7,\"fund\":{\"free\":12345}}}");
		backend.respond("GET", "deliver-addresses", "{\"data\":[{\"account_number\":\"alipay@old\",\"name\":\"王小美\"}]}");
		activity = Robolectric.buildActivity(GiftBoxActivity.class).setup().get();
		final TextView payee = (TextView) activity.findViewById(R.id.activity_gift_box_payee_tv);
		// The payee name shows once the address request has been handled, so both loads are done
		// before a test starts.
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "王小美".equals(payee.getText().toString());
			}
		});
	}

	@Test
	public void aWithdrawalNeedsAnAmountAndIsSent() throws Exception {
		backend.respond("POST", "withdrawals", "{}");
		final TextView balance = (TextView) activity.findViewById(R.id.module_fund_detail_rmb_tv);
		// Only checks that the shown text contains 123, which follows from 12345 whatever format
		// is used.
		assertTrue(balance.getText().toString(), balance.getText().toString().contains("123"));

		activity.findViewById(R.id.module_fund_detail_withdrawal).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// With no amount, OK only shows the hint toast, and the dialog stays open for another try.
		dialog.findViewById(R.id.module_edittext_dialog_ok_btn).performClick();
		assertEquals(activity.getString(R.string.withdraw_hint), ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		assertNull(backend.last("POST", "withdrawals"));

		((EditText) dialog.findViewById(R.id.module_edittext_dialog_edittext)).setText("100");
		// The amount 100 must show up in the withdrawal body.
		dialog.findViewById(R.id.module_edittext_dialog_ok_btn).performClick();
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "提现成功!".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertTrue(backend.last("POST", "withdrawals").body.contains("100"));
	}

	@Test
	public void theCollectionAccountIsChanged() throws Exception {
		backend.respond("POST", "deliver-addresses", "{}");
		// Tapping the row switches it to an edit field filled with the stored account.
		activity.findViewById(R.id.activity_gift_box_collection_way_ly).performClick();
		EditText way = (EditText) activity.findViewById(R.id.activity_gift_box_collection_way_et);
		assertEquals("alipay@old", way.getText().toString());
		// The padding spaces test that the value is trimmed.
		way.setText(" 6222000011112222 ");
		activity.findViewById(R.id.activity_gift_box_payee_ly).performClick();
		activity.findViewById(R.id.activity_gift_box_ensure_edit_deliverinfo_btn).performClick();
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return backend.last("POST", "deliver-addresses") != null;
			}
		});
		String body = backend.last("POST", "deliver-addresses").body;
		assertTrue(body, body.contains("6222000011112222") && body.contains("account_number") && body.contains("王小美"));
		// The shown account has no spaces, so the value was trimmed before being displayed.
		assertEquals("6222000011112222",
				((TextView) activity.findViewById(R.id.activity_gift_box_collection_way_tv)).getText().toString());
	}
}
