/*
 * Covers two paths into DateDetailActivity. In the first, a date is broadcast to a running
 * MainActivity, and tapping the thunder notice yields an intent. That intent is used to build the
 * detail screen, whose apply button must post a deal for the date's id. In the second, the screen
 * is started with an empty intent and must close at once with a toast. BackendRule stubs the
 * server responses and records the requests, so each request can be checked afterwards.
 */
package co.tormefen.rent.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import co.tormefen.rent.BackendRule;
import co.tormefen.rent.R;
import co.tormefen.rent.pojo.ActivityPoiModel;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.pojo.UserRentActivityModel;
import co.tormefen.rent.pojo.enums.EDatingType;
import co.tormefen.rent.pojo.enums.EGender;

import java.util.Date;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A date reaches the user as the thunder notice on top of any screen; its detail card applies to it.
 */
@RunWith(RobolectricTestRunner.class)
public class DateDetailActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	/**
	 * Set only by the first test; stays null in the second, which never builds MainActivity, so
	 * the after-hook returns at once there.
	 */
	private MainActivity main;

	/** MainActivity binds the push token from a thread two seconds after its start: let it land here, not in the next test. */
	@After
	public void awaitPushBinding() throws Exception {
		if (main == null) {
			return;
		}
		// Runs the main looper until the push-client POST has been recorded, so that this late
		// request does not fall into a later test's backend.
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			public Boolean call() {
				return backend.last("POST", "push-clients") != null;
			}
		});
	}

	@Test
	public void applyingFromTheThunderNoticeSendsTheDealRequest() throws Exception {
		// Signing in comes before the activity is built, so MainActivity is set up with this user
		// already stored.
		BackendRule.signIn(RuntimeEnvironment.getApplication(), "{\"id\":7,\"nick\":\"我\",\"gender\":1}");
		// The deal response is stubbed before any click, so the request made by the apply button
		// receives this empty JSON object.
		backend.respond("POST", "activities/55/deals", "{}");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();

		UserRentActivityModel date = new UserRentActivityModel();
		date.id = 55;
		date.content_id = EDatingType.COFFEE;
		date.start_at = new Date();
		date.duration = 2;
		date.aPoiModel = new ActivityPoiModel();
		date.aPoiModel.name = "星巴克";
		date.user = new UserModel();
		date.user.userId = 11;
		date.user.name = "小美";
		date.user.gender = EGender.FEMALE;
		// The action and the extra key must be the ones MainActivity's receiver handles; with
		// other names no notice appears and the click below has nothing to act on.
		Intent notice = new Intent("intent_filter_receiver_thunder_date_notify");
		notice.putExtra("intentKeyThunderNotifyModel", date);
		main.sendBroadcast(notice);
		// Delivers the broadcast and runs whatever it posts, so the notice view is in place before
		// it is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.module_thunder_notify_top_btn_ly).performClick();

		// Robolectric records the intent rather than starting the activity, so the detail screen
		// is built by hand from that recorded intent.
		Intent intent = shadowOf(main).getNextStartedActivity();
		DateDetailActivity detail = Robolectric.buildActivity(DateDetailActivity.class, intent).setup().get();
		// The tips line is the sender's name followed by 的订单, and the place line is the POI name
		// set above, which shows the model came through the intent intact.
		assertEquals("小美的订单", ((TextView) detail.findViewById(R.id.activity_date_detail_apply_tips_tv)).getText().toString());
		assertEquals("星巴克", ((TextView) detail.findViewById(R.id.activity_date_detail_dowhat_tv)).getText().toString());
		detail.findViewById(R.id.activity_date_detail_apply_tv).performClick();

		// The deal answer is handled asynchronously; the success toast is the sign that the
		// response has been processed.
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "抢单成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertNotNull(backend.last("POST", "activities/55/deals"));
	}

	@Test
	public void closesWhenStartedWithoutAPostModel() {
		// The intent carries no extras, so the screen has no model to show.
		DateDetailActivity detail = Robolectric.buildActivity(DateDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DateDetailActivity.class)).setup().get();
		assertTrue(detail.isFinishing());
		assertEquals(detail.getString(R.string.data_incomplete), ShadowToast.getTextOfLatestToast());
	}
}
