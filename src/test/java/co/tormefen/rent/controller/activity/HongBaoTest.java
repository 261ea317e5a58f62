/*
 * Covers sending and grabbing red packets. SendHongBao refuses an average below 10 yuan. With
 * enough balance, it posts the packet after a title is chosen from a list dialog. When the balance
 * falls short, it opens the top-up screen for the difference, and an unpaid top-up gives back
 * RESULT_CANCELED, which clears the sender's progress dialog. GrabHongBao posts a grab for the
 * tapped activity and shows the amount in the list dialog's title.
 */
package co.tormefen.rent.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import co.tormefen.rent.BackendRule;
import co.tormefen.rent.R;
import co.tormefen.rent.controller.utils.ProgressDialogUtil;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Red packets from the discovery tab: handing them out (SendHongBao, topping up through
 * ThunderDateGuaranteeGift) and grabbing one (GrabHongBao).
 */
@RunWith(RobolectricTestRunner.class)
public class HongBaoTest {

	@Rule
	public BackendRule backend = new BackendRule();

	/**
	 * Every test runs as user 7 with gender 1.
	 */
	@Before
	public void signIn() throws Exception {
		BackendRule.signIn(RuntimeEnvironment.getApplication(), "{\"id\":7,\"name\":\"阿强\",\"gender\":1}");
	}

	/** Waits for the list dialog (AlertDialogUtil.singleChoseAlert) and gives it. */
	static Dialog listDialog() throws Exception {
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && d.findViewById(R.id.options_dialog_listview) != null;
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	static void clickDialogItem(int position) throws Exception {
		ListView lv = (ListView) listDialog().findViewById(R.id.options_dialog_listview);
		// Clicks through the list's shadow, which reaches the item click listener.
		shadowOf(lv).performItemClick(position);
	}

	/**
	 * Builds a fresh sender screen each time, fills in the count and the total, and presses
	 * submit.
	 */
	private Activity fillSend(String count, String sum) {
		Activity send = Robolectric.buildActivity(SendHongBaoActivity.class).setup().get();
		((EditText) send.findViewById(R.id.activity_send_hongbao_count_edt)).setText(count);
		((EditText) send.findViewById(R.id.activity_send_hongbao_sum_edt)).setText(sum);
		send.findViewById(R.id.activity_send_hongbao_submit).performClick();
		return send;
	}

	@Test
	public void sendWithEnoughBalance() throws Exception {
		backend.respond("POST", "account/fund/detail.json", "{\"fund\":{\"free\":\"500\",\"frozen\":\"0\"}}");
		backend.respond("POST", "hongbao-activities/create.json", "{}");
		// Three packets for 60 gives an average of 20, above the minimum of 10.
		final Activity send = fillSend("3", "60");
		// The second title in the dialog is sent as title_id 2.
		clickDialogItem(1);
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return backend.last("POST", "hongbao-activities/create.json") != null;
			}
		});
		String body = backend.last("POST", "hongbao-activities/create.json").body;
		assertTrue(body, body.contains("\"money\":60,\"total_count\":3") && body.contains("\"title_id\":2"));
		// The dialog after creation closes the sender when its first item is chosen.
		clickDialogItem(0);
		assertTrue(send.isFinishing());
	}

	@Test
	public void averageUnderTenIsRefused() throws Exception {
		// Ten packets for 50 averages 5, below 10, so the sender stops before asking for the
		// balance.
		fillSend("10", "50");
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("每个红包的平均金额不能低于10元！", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertNull(backend.last("POST", "account/fund/detail.json"));
	}

	@Test
	public void shortBalanceTopUpAnswersUnpaid() throws Exception {
		// A free balance of 30 against a total of 100 leaves 100 − 30 = 70 to top up, passed on as
		// the string 70.0.
		backend.respond("POST", "account/fund/detail.json", "{\"fund\":{\"free\":\"30\",\"frozen\":\"0\"}}");
		backend.respond("POST", "payments", "{\"data\":{\"ptn\":\"TN42\"}}");
		final Activity send = fillSend("2", "100");
		final Intent[] next = new Intent[1];
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				next[0] = shadowOf(send).getNextStartedActivity();
				return next[0] != null;
			}
		});
		assertEquals(ThunderDateGuaranteeGiftActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals("70.0", next[0].getStringExtra("fundNumKey"));
		// view_type tells the top-up screen it was opened for a red packet.
		assertEquals(ThunderDateGuaranteeGiftActivity.SEND_HONGBAO.intValue(), next[0].getIntExtra("view_type", -1));

		final Activity pay = Robolectric.buildActivity(ThunderDateGuaranteeGiftActivity.class, next[0]).setup().get();
		// The first payment button starts the payment request.
		pay.findViewById(R.id.activity_thunder_date_guarantee_gift_btn01_tv).performClick();
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return backend.last("POST", "payments") != null;
			}
		});
		// Runs the handling of the payments response before the checks.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// UnionPay answers unpaid: no payment screen, no result for the sender
		assertNull(shadowOf(pay).getNextStartedActivity());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
		// No packet is created while the top-up is unpaid.
		assertNull(backend.last("POST", "hongbao-activities/create.json"));

		// back on the sender, 正在提交… goes away
		Dialog progress = ProgressDialogUtil.getProgressDialog();
		assertTrue(progress.isShowing());
		// Handing the cancelled result back is what dismisses the progress dialog.
		shadowOf(send).receiveResult(next[0], shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		assertFalse(progress.isShowing());
	}

	@Test
	public void grabOne() throws Exception {
		// One grabbable activity, id 31, which the grab request must name.
		backend.respond("POST", "hongbao-activities/index.json",
				"{\"activities\":[{\"id\":31,\"title\":\"新年快乐\",\"money\":\"100\",\"left_count\":3,\"status\":10,"
						+ "\"user\":{\"id\":9,\"name\":\"阿强\",\"gender\":1}}]}");
		// A grab answer of 12.5 is shown as 12.50 in the dialog title.
		backend.respond("POST", "hongbao/create.json", "{\"hongbao\":{\"money\":12.5}}");
		final Activity grab = Robolectric.buildActivity(GrabHongBaoActivity.class).setup().get();
		final ListView list = (ListView) grab.findViewById(R.id.activity_grab_hongbao_listview);
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The adapter count includes header and footer views, so a real row exists only
				// when the count exceeds them.
				return list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
			}
		});
		// The first real row sits right after the headers.
		int row = list.getHeaderViewsCount();
		list.getAdapter().getView(row, null, list).findViewById(R.id.module_grab_hongbao_list_item_hongbao_ly).performClick();
		Dialog alert = listDialog();
		assertTrue(backend.last("POST", "hongbao/create.json").body.contains("\"activity_id\":31"));
		assertEquals("恭喜您抢到了12.50元红包，已为您放到礼物盒！",
				((android.widget.TextView) alert.findViewById(R.id.options_dialog_title_tv)).getText().toString());
	}
}
