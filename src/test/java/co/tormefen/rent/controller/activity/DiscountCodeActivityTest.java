/*
 * Checks the invite screen. On opening, the user's own code is fetched and shown. Submitting with
 * an empty friend's code gives a hint toast and sends nothing. Submitting with a code posts that
 * code and ends with a success toast.
 */
package co.tormefen.rent.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import co.tormefen.rent.BackendRule;
import co.tormefen.rent.R;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Invite friends from the discovery tab: the user's own code is listed, a friend's code is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscountCodeActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	@Test
	public void codeListedAndFriendsCodeCreated() throws Exception {
		BackendRule.signIn(RuntimeEnvironment.getApplication(), "{\"id\":7,\"name\":\"阿强\",\"gender\":1,\"mobile\":\"13800000000\"}");
		// One code in the list response; its text is what the code view must end up showing.
		backend.respond("POST", "discount-codes/index.json", "{\"codes\":[{\"id\":3,\"code\":\"AQ2046\"}]}");
		backend.respond("POST", "discounts/create.json", "{}");
		final Activity activity = Robolectric.buildActivity(DiscountCodeActivity.class).setup().get();
		final TextView codeTv = (TextView) activity.findViewById(R.id.activity_discount_code_code_tv);
		// The list arrives asynchronously, so the test polls the main looper until the code is
		// shown.
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "AQ2046".equals(codeTv.getText().toString());
			}
		});

		activity.findViewById(R.id.activity_discount_code_submit_btn).performClick();
		// With the field empty, the only result is the hint toast.
		assertEquals(activity.getString(R.string.input_friend_discount_code), ShadowToast.getTextOfLatestToast());
		// No create request means the empty input is rejected before any network call.
		assertNull(backend.last("POST", "discounts/create.json"));

		((EditText) activity.findViewById(R.id.activity_discount_code_edt)).setText("XM1314");
		activity.findViewById(R.id.activity_discount_code_submit_btn).performClick();
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.getString(R.string.discount_create_success).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The code is sent as a JSON string field in the request body.
		assertTrue(backend.last("POST", "discounts/create.json").body.contains("\"code\":\"XM1314\""));
		// Drains whatever the success path left queued on the main looper before the test ends.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
