/*
 * Checks password and WeChat sign-in on the login screen, opened the way a user reaches it,
 * through the welcome screen's login button. openLogin keeps the welcome controller in a field so
 * that a test can later hand the login result back to it. type() fills both fields and presses
 * submit. The tests then wait on the main looper for the login to finish or for a toast. They
 * check the requests the stub backend received and what the preferences stored.
 */
package co.tormefen.rent.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import co.tormefen.rent.BackendRule;
import co.tormefen.rent.R;
import co.tormefen.rent.model.http.parseutils.UserModelParserUtil;
import co.tormefen.rent.model.preference.TokenPreferences;
import co.tormefen.rent.model.preference.UserModelPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import com.umeng.socialize.controller.UMSocialService;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Sign-in from the welcome screen: password and WeChat.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/**
	 * Stub backend for each test. Its answers must be queued before the submit click, because the
	 * request goes out as soon as the click is handled.
	 */
	@Rule
	public BackendRule backend = new BackendRule();

	/**
	 * Kept so that a test can deliver the login's result to this activity and check that it
	 * finishes.
	 */
	private ActivityController<RegistFirstActivity> welcome;

	/** Opens the login screen from the welcome screen's login button. */
	private ActivityController<LoginActivity> openLogin() {
		welcome = Robolectric.buildActivity(RegistFirstActivity.class).setup();
		welcome.get().findViewById(R.id.activity_regist_first_login_layout).performClick();
		// The login screen is built from the intent the welcome screen actually started, so any
		// extras that screen adds also reach the login.
		Intent intent = shadowOf(welcome.get()).getNextStartedActivity();
		return Robolectric.buildActivity(LoginActivity.class, intent).setup();
	}

	private static void type(Activity login, String mobile, String password) {
		((EditText) login.findViewById(R.id.activity_login_account_edit)).setText(mobile);
		((EditText) login.findViewById(R.id.activity_login_pwd_edit)).setText(password);
		// Submit runs the field checks at once; a request is only sent when both fields pass them.
		login.findViewById(R.id.activity_login_submit_btn).performClick();
	}

	@Test
	public void goodCredentialsStoreTheSessionAndReturnOk() throws Exception {
		// The token reply carries owner_id 7, and the login then asks for users/7, so both answers
		// are queued before the login starts.
		backend.respond("POST", "oauth/access-tokens", "{\"data\":{\"access_token\":\"tk\",\"token_type\":\"Bearer\","
				+ "\"expires_in\":3600,\"refresh_token\":\"rf\",\"owner_id\":7}}");
		backend.respond("GET", "users/7", "{\"data\":{\"id\":7,\"nick\":\"小美\",\"gender\":2}}");
		final LoginActivity login = openLogin().get();
		type(login, "13800138000", "secret");
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});

		JSONObject sent = new JSONObject(backend.last("POST", "oauth/access-tokens").body);
		assertEquals("password", sent.getString("grant_type"));
		// The typed mobile number is sent with +86 in front, and the grant type is password.
		assertEquals("+8613800138000", sent.getString("username"));
		assertEquals("tk", TokenPreferences.getInstance(login).getTokenModel().access_token);
		assertEquals("小美", UserModelPreferences.getInstance(login).getUserModel().name);
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

		// Passing RESULT_OK back to the welcome screen must finish it, so that back from the main
		// screen does not return to the welcome screen.
		shadowOf(welcome.get()).receiveResult(new Intent(welcome.get(), LoginActivity.class), Activity.RESULT_OK, null);
		assertTrue(welcome.get().isFinishing());
	}

	@Test
	public void emptyFieldsAreRefusedWithoutRequest() throws Exception {
		LoginActivity login = openLogin().get();
		type(login, "", "secret");
		// An empty mobile number puts the mobile_input_tips error on the account field. An empty
		// password then puts pwd_input_tips on the password field.
		assertEquals(login.getString(R.string.mobile_input_tips),
				((EditText) login.findViewById(R.id.activity_login_account_edit)).getError().toString());
		type(login, "13800138000", "");
		assertEquals(login.getString(R.string.pwd_input_tips),
				((EditText) login.findViewById(R.id.activity_login_pwd_edit)).getError().toString());
		// Gives a background request time to reach the stub, so the null that follows shows that
		// no token request was ever sent.
		Thread.sleep(300);
		assertNull(backend.last("POST", "oauth/access-tokens"));
		assertFalse(login.isFinishing());
	}

	@Test
	public void serverErrorShowsItsMessage() throws Exception {
		// A 400 reply is answered with a toast of the server's message, and the login stays open.
		backend.respond("POST", "oauth/access-tokens", 400, "{\"message\":\"密码错误\",\"code\":20001}");
		LoginActivity login = openLogin().get();
		type(login, "13800138000", "wrong");
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
			}
		});
		assertFalse(login.isFinishing());
	}

	@Test
	public void weChatSignInBindsThenSignsIn() throws Exception {
		// the device's own user, as the start leaves it
		UserModelPreferences.getInstance(RuntimeEnvironment.getApplication()).setUserModel(UserModelParserUtil.parse(new JSONObject("{\"id\":7}")));
		Map<String, Object> profile = new HashMap<String, Object>();
		profile.put("sex", 2);
		// Presets the result of the UMSocialService sign-in: the WeChat uid, the access token and
		// a profile with sex 2.
		UMSocialService.setSignIn("wx-uid", "wx-token", profile);
		backend.respond("PUT", "users/7", "{}");
		backend.respond("POST", "oauth/access-tokens", "{\"data\":{\"access_token\":\"tk\",\"token_type\":\"Bearer\","
				+ "\"expires_in\":3600,\"refresh_token\":\"rf\",\"owner_id\":7}}");
		backend.respond("GET", "users/7", "{\"data\":{\"id\":7,\"nick\":\"小美\",\"gender\":2}}");
		// The preset sign-in is static, so the finally block clears it even when an assertion
		// fails.
		try {
			final LoginActivity login = openLogin().get();
			login.findViewById(R.id.activity_login_wechat_layout).performClick();
			BackendRule.idleMainUntil(new Callable<Boolean>() {
				public Boolean call() {
					return login.isFinishing();
				}
			});
			// The bind is a PUT to users/7 whose value object carries the WeChat access token.
			// Only after it does the login ask for a token with the wechat grant.
			assertEquals("wx-token", new JSONObject(backend.last("PUT", "users/7").body).getJSONObject("value").getString("access_token"));
			assertEquals("wechat", new JSONObject(backend.last("POST", "oauth/access-tokens").body).getString("grant_type"));
			assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
			assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		} finally {
			UMSocialService.setSignIn(null, null, null);
		}
	}
}
