/*
 * Covers the work the main screen starts after sign-in, plus two other paths that reach the
 * backend: binding the push token, IM sign-in with a licence issued by the backend, sending a
 * location fix, a pushed notice shown as a notification, and banner taps in BannerPagerAdapter.
 * Tests sign in through BackendRule, build MainActivity, and wait with idleMainUntil on the
 * requested condition until a method and path appear in the server's log. The shadows supply the
 * location fix, the running-process list and the notification manager, and the application's
 * shadow records started activities and sent broadcasts.
 */
package co.tormefen.rent.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import co.tormefen.rent.BackendRule;
import co.tormefen.rent.model.preference.AppPreference;
import co.tormefen.rent.model.push.PushMessageReceiver;
import co.tormefen.rent.pojo.Banner;
import co.tormefen.rent.view.adapter.BannerPagerAdapter;
import co.tormefen.rent.stub.BackendServer;

import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.im.IMEngine;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushTextMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The background jobs that the main screen starts after sign-in (push registration, IM sign-in,
 * location) and a pushed notice, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

	@Rule
	public BackendRule backend = new BackendRule();

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Sign-in has to come before MainActivity is built; the activity is set up and then only
	 * observed through the server's log.
	 */
	private void startMain(String userJson) throws Exception {
		BackendRule.signIn(app, userJson);
		Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
		// the push binding runs two seconds after the start; let it reach the stand-in
		BackendRule.idleMainUntil(requested("POST", "push-clients"));
	}

	/**
	 * Builds a poll condition that is true once any request with this method and path has been
	 * logged.
	 */
	private Callable<Boolean> requested(final String method, final String path) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return backend.last(method, path) != null;
			}
		};
	}

	@Test
	public void theMainScreenBindsThePushTokenThroughPushClients() throws Exception {
		startMain("{\"id\":7,\"name\":\"小美\",\"gender\":2}");

		BackendServer.Request bind = backend.last("POST", "push-clients");
		// The token the push SDK holds for the app must be non-null and appear in the bind body,
		// along with the literal 20.
		String token = XGPushConfig.getToken(app);
		assertNotNull(token);
		assertTrue(bind.body, bind.body.contains(token) && bind.body.contains("20"));
		// The Authorization header must carry test-token as a bearer token.
		assertEquals("Bearer test-token", bind.headers.get("Authorization"));
	}

	@Test
	public void theMainScreenSignsInToImWithTheLicenceFromTheBackend() throws Exception {
		// The licence's openId arrives as a string in the JSON, and the signed-in session must
		// expose it as the long 90817.
		backend.respond("POST", "wukong/license.json",
				"{\"license\":{\"openId\":\"90817\",\"signature\":\"sig\",\"timestamp\":1500000000,\"nonce\":\"n1\"}}");
		startMain("{\"id\":7,\"name\":\"小美\",\"gender\":2}");

		final AuthService auth = IMEngine.getIMService(AuthService.class);
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// getSignedIn stays null until the asynchronous sign-in finishes, hence the null
				// check inside the poll.
				return auth.getSignedIn() != null && auth.getSignedIn().getOpenId() == 90817L;
			}
		});
	}

	@Test
	public void aLocationFixIsSentWithTheGeoScopeAndItsCityBroadcast() throws Exception {
		// Both location permissions are granted, and the GPS provider's last known fix is set to
		// 31.23, 121.47, before MainActivity starts.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.23);
		fix.setLongitude(121.47);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		// PUT users/7 receives the coordinates, and GET locations answers with the city and
		// district names.
		backend.respond("PUT", "users/7", "{\"data\":{\"id\":7}}");
		backend.respond("GET", "locations", "{\"data\":[{\"location_0\":\"上海\",\"location_1\":\"黄浦\"}]}");
		startMain("{\"id\":7,\"name\":\"小美\",\"gender\":2,\"location_0\":\"上海\",\"location_1\":\"黄浦\"}");

		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits until the district returned by GET locations has been stored in
				// AppPreference.
				return "黄浦".equals(AppPreference.getInstance(app).getLocation_1());
			}
		});

		BackendServer.Request geo = backend.last("PUT", "users/7");
		// The geo update is marked by an X-Scope header of geo.
		assertEquals("geo", geo.headers.get("X-Scope"));
		// Only the first decimal place is checked, so the formatting of later digits does not
		// matter.
		assertTrue(geo.body, geo.body.contains("\"lat\":31.2") && geo.body.contains("\"lng\":121.4"));
		assertTrue(backend.last("GET", "locations").query.contains("lat=31.2"));
		List<String> actions = new ArrayList<String>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			actions.add(intent.getAction());
		}
		// The app must have sent both broadcasts, the geo-location-over one and the local-location
		// one.
		assertTrue(actions.toString(), actions.contains("intent_filter_receiver_geo_location_over")
				&& actions.contains("intent_filter_receiver_local_location"));
	}

	@Test
	public void aPushedNoticeIsLoadedAndItsTapOpensTheScreenForTheUsersGender() throws Exception {
		BackendRule.signIn(app, "{\"id\":7,\"name\":\"小美\",\"gender\":2}");
		backend.respond("POST", "notices/detail.json", "{\"notice\":{\"id\":55,\"content\":\"红包来了\"}}");
		// the app is in the background, so the message is shown as a notification
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(new ArrayList<ActivityManager.RunningAppProcessInfo>());

		// The custom content carries n_id 55, which must be posted to notices/detail.json before
		// the notification appears.
		new PushMessageReceiver().onTextMessage(app, new XGPushTextMessage("红包来了", "{\"n_id\":55}"));
		final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits for exactly one notification; a second one would mean the message was
				// shown twice.
				return shadowOf(nm).getAllNotifications().size() == 1;
			}
		});

		assertTrue(backend.last("POST", "notices/detail.json").body.contains("55"));
		Notification notification = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("红包来了", shadowOf(notification).getContentText());
		// Sending the content PendingIntent starts an activity, which for this signed-in user with
		// gender 2 must be GrabHongBaoActivity.
		notification.contentIntent.send();
		assertEquals(GrabHongBaoActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aBannerTapOpensItsPageAndReportsTheEvent() throws Exception {
		BackendRule.signIn(app, "{\"id\":7,\"name\":\"小美\",\"gender\":2}");
		// A plain Activity hosts the adapter, so the Intent started by the click can be read from
		// its shadow.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Banner banner = new Banner();
		banner.id = 3;
		banner.title = "夏日活动";
		banner.url = "http://127.0.0.1/summer";
		// The pager only serves as the container for instantiateItem; the page view that call
		// returns is what gets clicked.
		ViewPager pager = new ViewPager(activity);

		((View) new BannerPagerAdapter(activity, Collections.singletonList(banner)).instantiateItem(pager, 0))
				.performClick();

		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		// The banner's url is passed under the extra key Url.
		assertEquals("http://127.0.0.1/summer", web.getStringExtra("Url"));
		BackendRule.idleMainUntil(requested("POST", "logs/event-report.json"));
		String body = backend.last("POST", "logs/event-report.json").body;
		// The event report must name click_banner with ref_id equal to the banner id, 3.
		assertTrue(body, body.contains("click_banner") && body.contains("\"ref_id\":3"));
	}

	@Test
	public void aBannerPageSwipedAwayAndBackIsInThePagerAgain() {
		// Checks that a page destroyed and then instantiated again at position 0 ends up attached
		// to the pager, as shown by getParent.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ViewPager pager = new ViewPager(activity);
		// Three copies of one empty Banner are enough, since only page 0 is used.
		BannerPagerAdapter adapter = new BannerPagerAdapter(activity, Collections.nCopies(3, new Banner()));

		adapter.destroyItem(pager, 0, adapter.instantiateItem(pager, 0));

		assertSame(pager, ((View) adapter.instantiateItem(pager, 0)).getParent());
	}
}
