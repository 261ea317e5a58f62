/*
 * Drives date publishing through PublishDateSecondActivity. A first step, or an intent built as a
 * caller would build it, starts the second step. Dialogs there fill type, time, price and gender.
 * The place comes back as the result of ChoiceDateAddressActivity or TravelDestinationActivity.
 * Confirm posts a form-encoded body to POST activities. The tests read its fields, the
 * X-Local-Time header, the toast and the next screen. They also cover the refusal order for
 * missing fields, the China start day, the star image and the wait for a location fix.
 */
package co.tormefen.rent.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import co.tormefen.rent.BackendRule;
import co.tormefen.rent.R;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.pojo.enums.EDatingType;
import co.tormefen.rent.stub.BackendServer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Publishing a date: the first steps, the second step's pickers and checks, the place and travel
 * destination pickers, and POST activities against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishDateTest {

	@Rule
	public BackendRule backend = new BackendRule();

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * ME has a stored position of 31.2, 121.4, which the nearby search sends as lat. The last test
	 * signs in with 0, 0 instead.
	 */
	private static final String ME = "{\"id\":7,\"name\":\"小明\",\"gender\":1,\"lat\":31.2,\"lng\":121.4}";

	/**
	 * One place with a branch name, shown as name(branch) once chosen; total_count 1 matches the
	 * single row.
	 */
	private static final String POIS = "{\"data\":[{\"name\":\"小南国\",\"branch_name\":\"静安店\",\"poi_key\":\"dp-11\"}],"
			+ "\"meta\":{\"total_count\":1}}";

	/** Clicks row position of the list in the dialog on top. */
	private static void pick(int listId, int position) {
		// Idling first lets the dialog the click posted appear, so getLatestDialog returns it.
		// Idling afterwards runs whatever the row click posted.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(listId);
		// The row view comes from the adapter rather than the list's children, so the click works
		// even before the dialog's list is laid out.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The second step as the first step starts it, after clicking the view with the given id. */
	private Activity secondStepFrom(Activity first, int viewId) {
		// Fails at once when the click starts anything but the second step, not later on a missing
		// view.
		first.findViewById(viewId).performClick();
		Intent next = shadowOf(first).getNextStartedActivity();
		assertEquals(PublishDateSecondActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(PublishDateSecondActivity.class, next).setup().get();
	}

	private static void chooseTimeAndPrice(Activity second) {
		second.findViewById(R.id.activity_publish_date_second_time_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Time takes row 1 of the dialog's third list and price takes row 2 of the options list.
		// The first test shows these send duration 2 and price 198.
		pick(R.id.three_relation_listview_dialog_third_listview, 1);
		second.findViewById(R.id.activity_publish_date_second_price_layout).performClick();
		pick(R.id.options_dialog_listview, 2);
	}

	private static void returnPlace(Activity second, int requestCode, String name, String branch, String poi) {
		Intent data = new Intent().putExtra("point_name", name).putExtra("point_branch_name", branch)
				.putExtra("point_poidata", poi);
		// Answers the last intent the second step started, so the location layout must have been
		// clicked just before.
		shadowOf(second).receiveResult(shadowOf(second).getNextStartedActivity(), Activity.RESULT_OK, data);
	}

	private Callable<Boolean> finished(final Activity activity) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		};
	}

	@Test
	public void anOpenDateIsPostedWithThePlaceChosenFromNearbyPoisAndOpensMyTimeLine() throws Exception {
		BackendRule.signIn(app, ME);
		backend.respond("GET", "dianping-businesses", POIS);
		backend.respond("POST", "activities", "{\"data\":{\"id\":300}}");
		// the profile's "publish now" starts the new first step without extras
		Activity first = Robolectric.buildActivity(PublishDateFirstNewActivity.class,
				new Intent(app, PublishDateFirstNewActivity.class)).setup().get();
		Activity second = secondStepFrom(first, R.id.activity_publish_date_first_new_tormefen_img);

		second.findViewById(R.id.activity_publish_date_second_datetype_layout).performClick();
		pick(R.id.options_dialog_listview, 0);
		chooseTimeAndPrice(second);

		second.findViewById(R.id.activity_publish_date_second_location_layout).performClick();
		// peek leaves the intent queued, and receiveResult later matches the place result to this
		// same intent.
		Intent placeIntent = shadowOf(second).peekNextStartedActivityForResult().intent;
		final Activity place = Robolectric.buildActivity(ChoiceDateAddressActivity.class, placeIntent).setup().get();
		final ListView pois = (ListView) place.findViewById(R.id.activity_choice_date_address_listview);
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// More rows than headers and footers means at least one place row has arrived.
				return pois.getCount() > pois.getHeaderViewsCount() + pois.getFooterViewsCount();
			}
		});
		// lat=31.2 shows the search used the profile's stored position.
		assertTrue(backend.last("GET", "dianping-businesses").query.contains("lat=31.2"));
		// The first place row comes right after the header rows.
		int row = pois.getHeaderViewsCount();
		pois.performItemClick(pois.getAdapter().getView(row, null, pois), row, row);
		assertTrue(place.isFinishing());
		// The place screen's own result code and intent are passed back, so the second step sees
		// exactly what the row click set.
		shadowOf(second).receiveResult(placeIntent, shadowOf(place).getResultCode(), shadowOf(place).getResultIntent());
		// Name and branch are joined as name(branch).
		assertEquals("小南国(静安店)",
				((TextView) second.findViewById(R.id.activity_publish_date_second_location_content_tv)).getText().toString());

		second.findViewById(R.id.activity_publish_date_second_gender_layout).performClick();
		// Gender row 2 gives gender 2 in the body.
		pick(R.id.options_dialog_listview, 2);
		second.findViewById(R.id.activity_publish_date_second_enseure_tv).performClick();
		BackendRule.idleMainUntil(finished(second));

		BackendServer.Request post = backend.last("POST", "activities");
		// The body is form-encoded, so a leading ? lets Uri parse it. Values such as 198 come back
		// as strings.
		Uri body = Uri.parse("?" + post.body);
		assertEquals("22", body.getQueryParameter("type"));
		assertEquals("2", body.getQueryParameter("gender"));
		assertEquals("1", body.getQueryParameter("rent_type"));
		assertEquals("2", body.getQueryParameter("content_id"));
		assertEquals("198", body.getQueryParameter("price"));
		assertEquals("dp-11", body.getQueryParameter("poi_key"));
		assertEquals("2", body.getQueryParameter("duration"));
		// Only the presence of X-Local-Time is checked, not its value.
		assertTrue(post.headers.containsKey("X-Local-Time"));
		Intent timeline = shadowOf(second).getNextStartedActivity();
		assertEquals(MyTimeLineActivity.class.getName(), timeline.getComponent().getClassName());
		// The timeline is started with default_selected 2; a missing extra would read as 0 and
		// fail here.
		assertEquals(2, timeline.getIntExtra("default_selected", 0));
		assertEquals(app.getString(R.string.date_p_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anInvitationFromTheChatCarriesTheChosenTypeAndUserAndOpensTheDealsChat() throws Exception {
		BackendRule.signIn(app, ME);
		backend.respond("POST", "activities", "{\"data\":{\"id\":301,\"deals\":[{\"id\":41,"
				+ "\"employer\":{\"id\":7},\"employee\":{\"id\":9,\"name\":\"小美\"},\"conversation\":{\"id\":55}}]}}");
		// The invited user; userId 9 must come back as user_id in the body.
		UserModel her = new UserModel();
		her.userId = 9;
		her.name = "小美";
		// as ChatActivity.publishDate builds it
		Intent intent = new Intent(app, PublishDateFirstActivity.class).putExtra("userModel", her).putExtra("userLevel", 1);
		Activity first = Robolectric.buildActivity(PublishDateFirstActivity.class, intent).setup().get();
		// The dinner button sets the type, which the second step shows as have_dinner with no type
		// pick of its own.
		Activity second = secondStepFrom(first, R.id.activity_publish_date_first_dinner);

		assertTrue(((TextView) second.findViewById(R.id.activity_publish_date_second_title_tv)).getText().toString().contains("小美"));
		assertEquals(app.getString(R.string.have_dinner),
				((TextView) second.findViewById(R.id.activity_publish_date_second_datetype_content_tv)).getText().toString());
		chooseTimeAndPrice(second);
		second.findViewById(R.id.activity_publish_date_second_location_layout).performClick();
		returnPlace(second, 1140, "小南国", "", "dp-11");
		second.findViewById(R.id.activity_publish_date_second_enseure_tv).performClick();
		BackendRule.idleMainUntil(finished(second));

		Uri body = Uri.parse("?" + backend.last("POST", "activities").body);
		assertEquals("12", body.getQueryParameter("type"));
		assertEquals("9", body.getQueryParameter("user_id"));
		assertEquals("2", body.getQueryParameter("content_id"));
		// This invitation sends no gender, while the open date above sends gender 2.
		assertNull(body.getQueryParameter("gender"));
		Intent chat = shadowOf(second).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// cid is conversation 55 from the deal in the activities reply, the one whose employee is
		// user 9.
		assertEquals(55, chat.getIntExtra("cid", 0));
		assertEquals(app.getString(R.string.date_invite_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theSecondStepAsksForAMissingTimeThenAMissingPlaceAndSendsNothing() throws Exception {
		BackendRule.signIn(app, ME);
		UserModel her = new UserModel();
		her.userId = 9;
		her.name = "小美";
		// as the home row's "约Ta" builds it
		Intent intent = new Intent(app, PublishDateSecondActivity.class).putExtra("userModel", her).putExtra("rent_type", 1);
		Activity second = Robolectric.buildActivity(PublishDateSecondActivity.class, intent).setup().get();
		second.findViewById(R.id.activity_publish_date_second_datetype_layout).performClick();
		pick(R.id.options_dialog_listview, 1);

		// Confirm is refused first for the missing time. Once time and price are set, it is
		// refused for the missing place. Each toast names only the first missing field.
		second.findViewById(R.id.activity_publish_date_second_enseure_tv).performClick();
		assertEquals(app.getString(R.string.date_time_is_null), ShadowToast.getTextOfLatestToast());
		chooseTimeAndPrice(second);
		second.findViewById(R.id.activity_publish_date_second_enseure_tv).performClick();
		assertEquals(app.getString(R.string.date_address_is_null), ShadowToast.getTextOfLatestToast());
		assertTrue(!second.isFinishing());
		// null from last means no activities request was ever made.
		assertNull(backend.last("POST", "activities"));
	}

	@Test
	public void theStartDayIsTheChinaDayOnAPhoneInAnotherZone() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// a whole day behind GMT+8, so every date there is China's day before
		TimeZone.setDefault(TimeZone.getTimeZone("GMT-16:00"));
		// The finally restores the JVM default zone, so later tests do not run in GMT-16.
		try {
			BackendRule.signIn(app, ME);
			UserModel her = new UserModel();
			her.userId = 9;
			Intent intent = new Intent(app, PublishDateSecondActivity.class).putExtra("userModel", her).putExtra("rent_type", 1);
			Activity second = Robolectric.buildActivity(PublishDateSecondActivity.class, intent).setup().get();
			second.findViewById(R.id.activity_publish_date_second_datetype_layout).performClick();
			pick(R.id.options_dialog_listview, 1);
			chooseTimeAndPrice(second);
			second.findViewById(R.id.activity_publish_date_second_location_layout).performClick();
			returnPlace(second, 1140, "小南国", "", "dp-11");
			second.findViewById(R.id.activity_publish_date_second_enseure_tv).performClick();
			BackendRule.idleMainUntil(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return backend.last("POST", "activities") != null;
				}
			});

			// The expected day is worked out in GMT+8. GMT-16 shows the same clock time one date
			// earlier, so a phone-local date would be off by one.
			Calendar china = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
			// after 21 o'clock the first day offered is tomorrow
			china.add(Calendar.DATE, china.get(Calendar.HOUR_OF_DAY) > 21 ? 1 : 0);
			// At 22:30 in China the expected day is tomorrow. At 21:59 it is today, since
			// HOUR_OF_DAY 21 is not over 21.
			SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
			day.setTimeZone(china.getTimeZone());
			String startAt = Uri.parse("?" + backend.last("POST", "activities").body).getQueryParameter("start_at");
			// start_at begins with the day and a space, so only the date is compared; the sent
			// value is the failure message.
			assertTrue(startAt, startAt.startsWith(day.format(china.getTime()) + " "));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void aTravelDateTakesItsPlaceFromTheDestinationSearch() throws Exception {
		BackendRule.signIn(app, ME);
		backend.respond("GET", "travel-destinations",
				"{\"data\":[{\"id\":\"5\",\"name\":\"三亚\",\"parent\":{\"name\":\"海南\"},\"poi_key\":\"td-5\"}]}");
		// no picker offers travel now; a first step would hand it on as date_type 8
		Intent intent = new Intent(app, PublishDateSecondActivity.class).putExtra("rent_type", 1).putExtra("date_type", 8);
		Activity second = Robolectric.buildActivity(PublishDateSecondActivity.class, intent).setup().get();
		second.findViewById(R.id.activity_publish_date_second_location_layout).performClick();
		// With date_type 8, the location click starts the destination search instead of the place
		// list.
		Intent travelIntent = shadowOf(second).peekNextStartedActivityForResult().intent;
		assertEquals(TravelDestinationActivity.class.getName(), travelIntent.getComponent().getClassName());

		Activity travel = Robolectric.buildActivity(TravelDestinationActivity.class, travelIntent).setup().get();
		((TextView) travel.findViewById(R.id.activity_travel_destination_search_edt)).setText("三亚");
		travel.findViewById(R.id.activity_travel_destination_search_btn).performClick();
		final ListView results = (ListView) travel.findViewById(R.id.activity_travel_destination_search_result_listview);
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return results.getCount() > 0;
			}
		});
		// keyword= shows the search term went into the query; its encoded value is not compared.
		assertTrue(backend.last("GET", "travel-destinations").query.contains("keyword="));
		results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
		// The destination screen's result is handed back to the second step, just as it is for a
		// place.
		shadowOf(second).receiveResult(travelIntent, shadowOf(travel).getResultCode(), shadowOf(travel).getResultIntent());

		// A destination shows as name(parent name).
		assertEquals("三亚(海南)",
				((TextView) second.findViewById(R.id.activity_publish_date_second_location_content_tv)).getText().toString());
	}

	@Test
	public void aPlaceRatedBetweenTwoStarImagesShowsTheLowerOne() throws Exception {
		BackendRule.signIn(app, ME);
		// avg_rating 2.5 lies between two star images.
		backend.respond("GET", "dianping-businesses", "{\"data\":[{\"name\":\"小南国\",\"avg_rating\":2.5,\"poi_key\":\"dp-11\"}],"
				+ "\"meta\":{\"total_count\":1}}");
		Intent intent = new Intent(app, ChoiceDateAddressActivity.class).putExtra("intentKeyDateType", EDatingType.MOVIE);
		final ListView pois = (ListView) Robolectric.buildActivity(ChoiceDateAddressActivity.class, intent).setup().get()
				.findViewById(R.id.activity_choice_date_address_listview);
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return pois.getCount() > pois.getHeaderViewsCount() + pois.getFooterViewsCount();
			}
		});
		ImageView stars = (ImageView) pois.getAdapter().getView(pois.getHeaderViewsCount(), null, pois)
				.findViewById(R.id.module_poi_address_list_item_avg_rating_imgv);
		assertNotNull(stars.getDrawable());
		// The image is star_2, the lower one, so a half rating does not round up.
		assertEquals(R.drawable.star_2, shadowOf(stars.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void withNoStoredPositionThePlacesAreAskedNearTheLocationFix() throws Exception {
		// lat and lng of 0 count as no stored position, so the search waits for a location fix.
		BackendRule.signIn(app, "{\"id\":7,\"name\":\"小明\",\"gender\":1,\"lat\":0,\"lng\":0}");
		backend.respond("GET", "dianping-businesses", POIS);
		// Granting location permission and enabling GPS lets the screen listen for the fix
		// simulated below.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// as the second step starts it for a movie
		Intent intent = new Intent(app, ChoiceDateAddressActivity.class).putExtra("intentKeyDateType", EDatingType.MOVIE);
		Robolectric.buildActivity(ChoiceDateAddressActivity.class, intent).setup();
		// Nothing is searched while there is no position.
		assertNull(backend.last("GET", "dianping-businesses"));

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9);
		fix.setLongitude(116.4);
		shadowOf(locationManager).simulateLocation(fix);
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return backend.last("GET", "dianping-businesses") != null;
			}
		});
		String query = Uri.decode(backend.last("GET", "dianping-businesses").query);
		// The query is decoded so the category can be compared as text. lat and lng match the fix,
		// not the profile.
		assertTrue(query, query.contains("lat=39.9") && query.contains("lng=116.4") && query.contains("category=电影院"));
	}
}
