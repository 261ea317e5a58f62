/*
 * Opens the user's own page, MyTimeLineActivity, on a chosen tab and checks what it shows from a
 * single combined-requests answer. That answer is keyed by part: user, activitys, verifies,
 * photos. Each part has its own status and body, so one part can fail while the others load. Each
 * test signs in, queues that answer and opens the page on the tab the extra selects. It then idles
 * the main looper until the views reflect the data. chooseInDialog picks a row in the newest list
 * dialog, and awaitIdVerified waits for the profile's ID label to show it as verified.
 */
package co.tormefen.rent.controller.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * My own profile page (MyTimeLineActivity hosting MyTimeLineFragment), as "me" opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTimeLineActivityTest {

	/**
	 * Stub backend for each test; the page loads everything through one combined-requests POST.
	 */
	@Rule
	public BackendRule backend = new BackendRule();

	/**
	 * Profile of the signed-in user; it is also used as the user part of the combined answer.
	 */
	static final String ME = "{\"id\":7,\"nick\":\"小美\",\"gender\":1,\"coins\":0,\"vip\":0}";

	@Test
	public void myDatesShowAndADateIsDeleted() throws Exception {
		BackendRule.signIn(RuntimeEnvironment.getApplication(), ME);
		// One date, with id 55, is returned for the dates tab. The DELETE of activities/55 is
		// queued before the page opens, since deleting it sends that request.
		backend.respond("POST", "combined-requests", "{\"data\":{\"user\":{\"status\":200,\"body\":{\"data\":" + ME
				+ "}},\"activitys\":{\"status\":200,\"body\":{\"data\":[{\"id\":55,\"price\":300,\"content_id\":1,\"duration\":2,\"rent_type\":1,\"pick_up\":0,\"start_at\":\"2030-01-01 20:00:00\",\"poi\":{\"id\":1,\"name\":\"咖啡馆\",\"lat\":31.2,\"lng\":121.4}}]}}}}");
		backend.respond("DELETE", "activities/55", "{}");
		final MyTimeLineActivity activity = openMyPage(2).get();
		final ListView dates = (ListView) activity.findViewById(R.id.user_dates_page_listview);
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Header and footer rows belong to the adapter, so the wait counts only data rows:
				// exactly one.
				return dates.getAdapter() != null && dates.getAdapter().getCount() - dates.getHeaderViewsCount()
						- dates.getFooterViewsCount() == 1;
			}
		});
		// The first data row sits right after the headers, so its position equals the header
		// count.
		int position = dates.getHeaderViewsCount();
		dates.getOnItemLongClickListener().onItemLongClick(dates, null, position, 0);
		// Option 0 of the dialog the long press opens is the delete action for the date.
		chooseInDialog(0);
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return backend.last("DELETE", "activities/55") != null;
			}
		});
		// Once the DELETE has been sent, the date must also be gone from the list, leaving zero
		// data rows.
		assertEquals(0, dates.getAdapter().getCount() - dates.getHeaderViewsCount() - dates.getFooterViewsCount());
	}

	@Test
	public void myVerificationsShowTheirStatus() throws Exception {
		BackendRule.signIn(RuntimeEnvironment.getApplication(), ME);
		backend.respond("POST", "combined-requests", "{\"data\":{\"user\":{\"status\":200,\"body\":{\"data\":" + ME
				+ "}},\"verifies\":{\"status\":200,\"body\":{\"data\":[{\"type\":2,\"status\":1},{\"type\":3,\"status\":3}]}}}}");
		MyTimeLineActivity activity = openMyPage(0).get();
		awaitIdVerified(activity);
		assertEquals("未认证", ((TextView) activity.findViewById(R.id.user_stuff_page_occupation_auth_tv)).getText().toString());
	}

	@Test
	public void aProfileThatFailsToLoadLeavesThePhotoTabStanding() throws Exception {
		BackendRule.signIn(RuntimeEnvironment.getApplication(), ME);
		// Only a failed user part is returned; the photos tab must still stop its loading
		// indicator.
		backend.respond("POST", "combined-requests", "{\"data\":{\"user\":{\"status\":500,\"body\":{\"message\":\"服务器错误\"}}}}");
		MyTimeLineActivity activity = openMyPage(1).get();
		final View loading = activity.findViewById(R.id.master_refresh_listview_head_progressbar);
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return loading.getVisibility() == View.GONE;
			}
		});
	}

	@Test
	public void aFailedPartLeavesTheRestOfTheProfileShown() throws Exception {
		BackendRule.signIn(RuntimeEnvironment.getApplication(), ME);
		// The photos part fails with 500, but the verifies part must still be applied to the
		// profile.
		backend.respond("POST", "combined-requests", "{\"data\":{\"user\":{\"status\":200,\"body\":{\"data\":" + ME
				+ "}},\"photos\":{\"status\":500,\"body\":{\"message\":\"服务器错误\"}},"
				+ "\"verifies\":{\"status\":200,\"body\":{\"data\":[{\"type\":2,\"status\":1}]}}}}");
		MyTimeLineActivity activity = openMyPage(0).get();
		awaitIdVerified(activity);
	}

	@Test
	public void leavingTheScreenPausesAResumedIntro() throws Exception {
		// A profile with an audio intro of duration 12, which the page shows as 12 followed by an
		// apostrophe.
		String me = "{\"id\":7,\"nick\":\"小美\",\"gender\":1,\"audio_fname\":\"a.mp3\",\"audio_duration\":12}";
		BackendRule.signIn(RuntimeEnvironment.getApplication(), me);
		backend.respond("POST", "combined-requests", "{\"data\":{\"user\":{\"status\":200,\"body\":{\"data\":" + me + "}}}}");
		ActivityController<MyTimeLineActivity> screen = openMyPage(0);
		final TextView duration = (TextView) screen.get().findViewById(R.id.user_stuff_page_audio_duration_tv);
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "12'".equals(duration.getText().toString());
			}
		});
		ImageView play = (ImageView) screen.get().findViewById(R.id.user_stuff_page_audio_oval_play_img);
		play.performClick(); // play
		play.performClick(); // pause
		play.performClick(); // resume
		screen.pause();
		// After play, pause and resume, pausing the activity must stop playback. The play button's
		// tag then holds the play icon again.
		assertEquals(R.drawable.play_audio_btn, play.getTag(R.id.playImageViewSrcKey));
	}

	@Test
	public void aDateWhoseStartTimeIsNullStillShows() throws Exception {
		BackendRule.signIn(RuntimeEnvironment.getApplication(), ME);
		// Same date as above, but with start_at null; the row must still render and show the POI
		// name.
		backend.respond("POST", "combined-requests", "{\"data\":{\"user\":{\"status\":200,\"body\":{\"data\":" + ME
				+ "}},\"activitys\":{\"status\":200,\"body\":{\"data\":[{\"id\":55,\"price\":300,\"content_id\":1,\"duration\":2,\"rent_type\":1,\"pick_up\":0,\"start_at\":null,\"poi\":{\"id\":1,\"name\":\"咖啡馆\",\"lat\":31.2,\"lng\":121.4}}]}}}}");
		MyTimeLineActivity activity = openMyPage(2).get();
		final ListView dates = (ListView) activity.findViewById(R.id.user_dates_page_listview);
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return dates.getAdapter() != null && dates.getAdapter().getCount() - dates.getHeaderViewsCount()
						- dates.getFooterViewsCount() == 1;
			}
		});
		// The row is built straight from the adapter, skipping the headers, so it does not depend
		// on the list's layout.
		View row = dates.getAdapter().getView(dates.getHeaderViewsCount(), null, dates);
		assertEquals("咖啡馆", ((TextView) row.findViewById(R.id.module_user_post_item_activity_name_and_brand_tv)).getText().toString());
	}

	/** Opens my page on the given tab (0 profile, 1 photos, 2 dates). */
	private static ActivityController<MyTimeLineActivity> openMyPage(int tab) {
		// default_selected chooses the tab that opens first.
		return Robolectric.buildActivity(MyTimeLineActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyTimeLineActivity.class).putExtra("default_selected", tab))
				.setup();
	}

	/** Waits until my profile tab shows the ID as verified. */
	private static void awaitIdVerified(MyTimeLineActivity activity) throws Exception {
		// The ID label gets its text only after the verifies part has been applied, so the test
		// waits for the text rather than for the request.
		final TextView id = (TextView) activity.findViewById(R.id.user_stuff_page_id_verify_name_tv);
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "已认证".equals(id.getText().toString());
			}
		});
	}

	/** Clicks item position of the list dialog shown last. */
	static void chooseInDialog(int position) {
		// The dialog is shown through the main looper, so the looper is idled first or there would
		// be no latest dialog.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.options_dialog_listview);
		// The click passes a null view, so only the position reaches the item click listener.
		list.performItemClick(null, position, 0);
	}
}
