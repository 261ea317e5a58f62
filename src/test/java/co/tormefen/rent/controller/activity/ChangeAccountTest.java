/*
 * Drives the nickname and phone change screens under Robolectric against the canned answers held
 * by BackendRule. Each test registers its answers first, opens the screen through open(), then
 * clicks through the flow. open() waits until the confirm button is wired and shows its expected
 * label. Assertions read the requests the rule recorded (backend.last), the latest toast and
 * whether the screen is finishing. Because signIn gives the user id 7, the screens address
 * users/7.
 */
package co.tormefen.rent.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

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
 * The paid changes from the store: the nickname (nick card bought with coins) and the phone number
 * (with the SMS code), each with the screen's own check on empty input.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeAccountTest {

	/**
	 * The rule holds the canned answers and records every request. Each test registers all its
	 * answers before open(), so the screen's first requests already find them.
	 */
	@Rule
	public BackendRule backend = new BackendRule();

	@Before
	public void signIn() throws Exception {
		// Runs before every test, so each screen finds a signed-in user with id 7, the id used in
		// the users/7 paths answered below.
		BackendRule.signIn(RuntimeEnvironment.getApplication(), "{\"id\":7,\"name\":\"阿强\",\"gender\":1}");
	}

	/**
	 * Builds and sets up the activity, then idles the main looper until the button under buttonId
	 * has a click listener and its text equals the string textId. Clicking a button that is not
	 * yet wired would do nothing, so the tests only act after this returns.
	 */
	private static Activity open(Class<? extends Activity> type, final int buttonId, final int textId) throws Exception {
		final Activity activity = Robolectric.buildActivity(type).setup().get();
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Button button = (Button) activity.findViewById(buttonId);
				// The expected label comes from getString, so the check follows the current
				// resources rather than a literal.
				return button.hasOnClickListeners() && activity.getString(textId).equals(button.getText().toString());
			}
		});
		return activity;
	}

	/**
	 * Idles until the newest toast's text equals text exactly. An older toast with the same text
	 * no longer counts once a newer one is shown.
	 */
	private void waitForToast(final String text) throws Exception {
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void nicknamePaidWithCoins() throws Exception {
		// With this features answer, the test expects a purchase step (POST features) before the
		// rename PUT.
		backend.respond("GET", "features", "{\"data\":[16],\"nick_card\":{\"status\":0}}");
		backend.respond("POST", "features", "{}");
		backend.respond("PUT", "users/7", "{}");
		Activity activity = open(ChangeNickNameActivity.class, R.id.activity_change_nickname_confirm_edit_btn, R.string.pay_and_edit);
		EditText nameEt = (EditText) activity.findViewById(R.id.activity_change_nickname_new_name_et);

		// Clicking while the name field is still empty must set an error on that field.
		activity.findViewById(R.id.activity_change_nickname_confirm_edit_btn).performClick();
		assertNotNull(nameEt.getError());

		nameEt.setText("强哥");
		activity.findViewById(R.id.activity_change_nickname_confirm_edit_btn).performClick();
		HongBaoTest.clickDialogItem(0); // buy the nick card
		// Waits until the purchase POST is recorded, so the next dialog click answers the step
		// after the purchase.
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return backend.last("POST", "features") != null;
			}
		});
		HongBaoTest.clickDialogItem(0); // 确定修改吗？
		waitForToast(activity.getString(R.string.nickname_update_success));
		// The purchase body names the nick_card asset, the PUT carries the new nick, and the
		// screen then finishes.
		assertTrue(backend.last("POST", "features").body.contains("\"asset_key\":\"nick_card\""));
		assertTrue(backend.last("PUT", "users/7").body.contains("\"nick\":\"强哥\""));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void phoneChangedWithSmsCode() throws Exception {
		// Unlike the nickname test, no purchase is answered here: the phone flow goes straight to
		// the SMS code.
		backend.respond("GET", "features", "{\"data\":[17],\"mp_card\":{\"status\":1}}");
		backend.respond("POST", "verify-codes", "{}");
		backend.respond("PUT", "users/7", "{}");
		Activity activity = open(ChangePhoneActivity.class, R.id.activity_change_phone_confirm_edit_btn, R.string.confirm_edit);
		((EditText) activity.findViewById(R.id.activity_change_phone_new_phone_et)).setText("13912345678");
		// Requesting a code posts the typed number to verify-codes. The success toast shows that
		// the answer was handled.
		activity.findViewById(R.id.activity_change_phone_get_captcha_tv).performClick();
		waitForToast(activity.getString(R.string.send_code_success));
		assertTrue(backend.last("POST", "verify-codes").body.contains("13912345678"));

		EditText captchaEt = (EditText) activity.findViewById(R.id.activity_change_phone_input_captcha_et);
		// With the code field still empty, confirming must flag that field and send no PUT.
		// backend.last gives null for a request that was never made.
		activity.findViewById(R.id.activity_change_phone_confirm_edit_btn).performClick();
		assertNotNull(captchaEt.getError());
		assertNull(backend.last("PUT", "users/7"));

		captchaEt.setText("2046");
		activity.findViewById(R.id.activity_change_phone_confirm_edit_btn).performClick();
		waitForToast(activity.getString(R.string.phone_change_success));
		String body = backend.last("PUT", "users/7").body;
		// The body is passed as the failure message, so a failing run shows what was sent.
		assertTrue(body, body.contains("\"mobile\":\"13912345678\"") && body.contains("\"verify_code\":\"2046\""));
	}

	@Test
	public void wrongSmsCodeKeepsTheScreen() throws Exception {
		backend.respond("GET", "features", "{\"data\":[17],\"mp_card\":{\"status\":1}}");
		// The PUT is answered with status 422 and an error body. The test expects the body's
		// message to become the toast and the screen to stay open.
		backend.respond("PUT", "users/7", 422, "{\"message\":\"验证码错误\",\"code\":30011}");
		Activity activity = open(ChangePhoneActivity.class, R.id.activity_change_phone_confirm_edit_btn, R.string.confirm_edit);
		((EditText) activity.findViewById(R.id.activity_change_phone_new_phone_et)).setText("13912345678");
		((EditText) activity.findViewById(R.id.activity_change_phone_input_captcha_et)).setText("0000");
		// No code was requested first; the screen still sends the change with only the typed code.
		activity.findViewById(R.id.activity_change_phone_confirm_edit_btn).performClick();
		waitForToast("验证码错误");
		assertEquals(false, activity.isFinishing());
	}
}
