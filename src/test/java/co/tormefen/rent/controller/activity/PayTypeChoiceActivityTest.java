/*
 * Drives PayTypeChoiceActivity under Robolectric against canned BackendRule answers. Each test
 * opens the screen with order 77 in the payOrder extra and taps a gateway button through pay().
 * Tests then check what was posted to payments, the result text and how the activity ended.
 * PayTask.answerPaid decides whether the Alipay step reports paid, and it is static state shared
 * by every test.
 */
package co.tormefen.rent.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import co.tormefen.rent.BackendRule;
import co.tormefen.rent.R;

import com.alipay.sdk.app.PayTask;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Paying the orders in "payOrder" (as DealsFragment and the chat hand them on) with Alipay or UnionPay.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTypeChoiceActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	private PayTypeChoiceActivity screen;
	private TextView resultTv;

	@Before
	public void open() throws Exception {
		BackendRule.signIn(RuntimeEnvironment.getApplication(), "{\"id\":7,\"nick\":\"阿明\",\"gender\":1}");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayTypeChoiceActivity.class);
		// The extra is a JSON array of id and type objects. The first test shows id 77 forwarded
		// under orders in the payments body.
		intent.putExtra("payOrder", "[{\"id\":77,\"type\":\"TrustOrder\"}]");
		screen = Robolectric.buildActivity(PayTypeChoiceActivity.class, intent).setup().get();
		resultTv = (TextView) screen.findViewById(R.id.activity_pay_type_choice_result_tv);
	}

	@After
	public void unpaid() {
		// answerPaid is static, so the true set by alipayAnsweringPaidReturnsOk would otherwise
		// leak into later tests that expect the unpaid text.
		PayTask.answerPaid(false);
	}

	private void pay(int buttonId) throws Exception {
		screen.findViewById(buttonId).performClick();
		// Waits for either outcome: a visible result text for an unpaid or refused payment, or
		// finishing for a paid one. That way one helper serves every test.
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return resultTv.getVisibility() == View.VISIBLE || screen.isFinishing();
			}
		});
	}

	@Test
	public void alipayAnsweringUnpaidLeavesTheOrderUnpaid() throws Exception {
		backend.respond("POST", "payments", "{\"data\":{\"ptn\":\"P1\"},\"meta\":{\"order_string\":\"ORDER-77\"}}");
		pay(R.id.activity_pay_type_choice_alipay_btn);
		JSONObject sent = new JSONObject(backend.last("POST", "payments").body);
		assertEquals(77, sent.getJSONArray("orders").getJSONObject(0).getInt("id"));
		// The Alipay button posts gateway 1, while the UnionPay test below expects 5.
		assertEquals(1, sent.getInt("gateway"));
		assertEquals("支付未完成：用户中途取消", resultTv.getText().toString());
		assertFalse(screen.isFinishing());
		// No result was set, so the code stays at Activity's default RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
	}

	@Test
	public void alipayAnsweringPaidReturnsOk() throws Exception {
		PayTask.answerPaid(true);
		backend.respond("POST", "payments", "{\"data\":{\"ptn\":\"P1\"},\"meta\":{\"order_string\":\"ORDER-77\"}}");
		pay(R.id.activity_pay_type_choice_alipay_btn);
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
	}

	@Test
	public void anOrderTheServerRefusesIsShownAndNotPaid() throws Exception {
		backend.respond("POST", "payments", 422, "{\"message\":\"订单已支付\",\"code\":30001}");
		pay(R.id.activity_pay_type_choice_alipay_btn);
		// On a 422 the text is a fixed prefix followed by the server's message field.
		assertEquals("订单获取失败：订单已支付", resultTv.getText().toString());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void unionPayStartsNoPaymentAndLeavesTheOrderUnpaid() throws Exception {
		// This answer has a ptn but no order_string.
		backend.respond("POST", "payments", "{\"data\":{\"ptn\":\"TN-77\"}}");
		pay(R.id.activity_pay_type_choice_unionpay_btn);
		assertEquals(5, new JSONObject(backend.last("POST", "payments").body).getInt("gateway"));
		assertEquals("支付未完成", resultTv.getText().toString());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void anAlipayOrderWithoutAUnionPayNumberStillReachesAlipay() throws Exception {
		// There is no ptn here, only order_no, yet the Alipay path still runs to the unpaid
		// answer. So that path does not require a ptn.
		backend.respond("POST", "payments", "{\"data\":{\"order_no\":\"A77\"},\"meta\":{\"order_string\":\"ORDER-77\"}}");
		pay(R.id.activity_pay_type_choice_alipay_btn);
		assertEquals("支付未完成：用户中途取消", resultTv.getText().toString());
	}
}
