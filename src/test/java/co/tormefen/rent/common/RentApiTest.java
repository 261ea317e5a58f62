/*
 * Checks RentApi's get and post against a local BackendServer through BackendRule. It covers the
 * JSON given to the success callback, the error body given to the fail callback, the query and
 * form body the server receives, and what happens on an expired session. The callbacks arrive
 * asynchronously, so each one stores what it gets in a one-slot array, and the test polls that
 * slot with BackendRule.idleMainUntilSet while the main looper runs. The complete callback does
 * nothing here.
 */
package co.tormefen.rent.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.content.Context;
import android.content.Intent;

import co.tormefen.rent.BackendRule;
import co.tormefen.rent.controller.activity.LoginActivity;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.UserModel;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * RentApi, the screens' asynchronous calls, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RentApiTest {

	/**
	 * JUnit creates a new test instance for each test method, so each test gets its own rule, with
	 * its own canned responses and request log.
	 */
	@Rule
	public BackendRule backend = new BackendRule();

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * One-slot arrays let the anonymous callbacks write results that the tests can read; null
	 * means that callback has not run.
	 */
	private final Object[] success = new Object[1];
	private final Object[] failure = new Object[1];

	private final RentApi.SuccessCallback onSuccess = new RentApi.SuccessCallback() {
		@Override
		public void onSuccess(JSONObject response) {
			success[0] = response;
		}
	};
	private final RentApi.FailCallback onFail = new RentApi.FailCallback() {
		@Override
		public void onFail(JSONObject errorResponse, String responseString) {
			failure[0] = errorResponse;
		}
	};
	private final RentApi.CompleteCallback onComplete = new RentApi.CompleteCallback() {
		@Override
		public void onComplete() {
		}
	};

	@Test
	public void aGetHandsOnTheResponseJson() throws Exception {
		backend.respond("GET", "users", "{\"data\":[{\"id\":5,\"nick\":\"小雨\"}]}");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("page", 2);

		// The params map is added to the query already in the path, and the assertions below check
		// that both survive once the query is URL-decoded.
		RentApi.get(context, "users?include=activity", params, onSuccess, onFail, onComplete);
		BackendRule.idleMainUntilSet(success);

		assertEquals("小雨", ((JSONObject) success[0]).getJSONArray("data").getJSONObject(0).getString("nick"));
		// last finds the most recent request for this method and path; the path here is matched
		// without its query string.
		String query = URLDecoder.decode(backend.last("GET", "users").query, "UTF-8");
		assertTrue(query, query.contains("include=activity") && query.contains("page=2"));
	}

	@Test
	public void aFailedPostHandsOnTheErrorBody() throws Exception {
		UserModel me = new UserModel();
		me.userId = 42;
		UserModelPreferences.getInstance(context).setUserModel(me);
		// A 422 status with a JSON body: the fail callback must get that body parsed, and the
		// success slot must stay null.
		backend.respond("POST", "coin-orders", 422, "{\"message\":\"余额不足\",\"code\":30004}");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("feature_id", "co.tormefen.rent.coins_l1");

		RentApi.post(context, "coin-orders", params, null, onSuccess, onFail, onComplete);
		BackendRule.idleMainUntilSet(failure);

		assertEquals(30004, ((JSONObject) failure[0]).getInt("code"));
		assertNull(success[0]);
		// Post params arrive as a form-encoded key=value body.
		assertTrue(backend.last("POST", "coin-orders").body.contains("feature_id=co.tormefen.rent.coins_l1"));
	}

	@Test
	public void missingRegistrationOnAnAppContextPostHandsOnTheErrorBody() throws Exception {
		// The call uses the application context rather than an Activity, and the 30015 body must
		// still reach the fail callback.
		BackendRule.signIn(context, "{\"id\":42,\"gender\":2}");
		backend.respond("POST", "photos", 422, "{\"message\":\"基本注册信息缺失\",\"code\":30015}");

		RentApi.post(context, "photos", new HashMap<String, Object>(), null, onSuccess, onFail, onComplete);
		BackendRule.idleMainUntilSet(failure);

		assertEquals(30015, ((JSONObject) failure[0]).getInt("code"));
	}

	@Test
	public void aGetThatReachesNoServerIsAFailure() throws Exception {
		// Points the API base at port 1 on loopback, where the connection is refused, so no
		// response ever arrives.
		System.setProperty("rent.api.base", "http://127.0.0.1:1/");
		final Object[] failed = new Object[1];

		RentApi.get(context, "banners", null, onSuccess, new RentApi.FailCallback() {
			@Override
			public void onFail(JSONObject errorResponse, String responseString) {
				failed[0] = Boolean.TRUE;
			}
		}, onComplete);
		// Waits for either outcome, so an unexpected success also ends the wait; the assertion
		// below then requires that it was the failure.
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			public Boolean call() {
				return success[0] != null || failed[0] != null;
			}
		});

		assertNull(success[0]);
	}

	@Test
	public void anExpiredSessionOnAGetOpensLoginThroughErrorTreat() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		backend.respond("GET", "banners", 401, "{\"message\":\"登录已过期\",\"code\":20006}");

		// With an Activity as the context, the 401 answer must lead to LoginActivity being started
		// with isCanBack false and the calling screen finishing.
		RentApi.get(activity, "banners", null, onSuccess, onFail, onComplete);
		BackendRule.idleMainUntilSet(failure);

		Intent login = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The default of true makes the assertion fail if the extra is missing.
		assertEquals(false, login.getBooleanExtra("isCanBack", true));
		assertTrue(activity.isFinishing());
	}
}
