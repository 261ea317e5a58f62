/*
 * Walks from the main screen's deals tab to the deal history and from a history row to the
 * finished deal's screen. At each step the test pulls the started intent with next() and builds
 * the next screen from it. It queues the stub answers each screen asks for before that screen
 * loads, then idles the main looper until the screen shows the data. The user signed in by @Before
 * is the employer of deal 31, the deal the history row points to.
 */
package co.tormefen.rent.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import co.tormefen.rent.BackendRule;
import co.tormefen.rent.R;
import co.tormefen.rent.pojo.RentDealModel;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The deal history, reached from the deals tab's title icon, and a finished deal opened from it.
 */
@RunWith(RobolectricTestRunner.class)
public class OldDealsActivityTest {

	/**
	 * Stub backend for the test; answers are queued step by step, just before the screen that asks
	 * for them.
	 */
	@Rule
	public BackendRule backend = new BackendRule();

	/**
	 * Every screen here reads the stored session, so it is written before each test.
	 */
	@Before
	public void signIn() throws Exception {
		BackendRule.signIn(RuntimeEnvironment.getApplication(), "{\"id\":7,\"nick\":\"阿明\",\"gender\":1}");
	}

	/**
	 * Pops intents in the order they were started and throws away any that are not for screen. It
	 * returns null when none matches, so a later call cannot find the skipped ones again.
	 */
	private Intent next(Activity from, Class<?> screen) {
		Intent i;
		while ((i = shadowOf(from).getNextStartedActivity()) != null) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
				return i;
			}
		}
		return null;
	}

	@Test
	public void theHistoryOpensAFinishedDealWithItsRating() throws Exception {
		// The history list is built from conversations, not from data. Each conversation's
		// rel.deal_id names the deal its row opens.
		backend.respond("GET", "deals", "{\"data\":[],\"conversations\":[{\"id\":1,\"content\":\"谢谢\","
				+ "\"sender\":{\"id\":8,\"nick\":\"小美\",\"gender\":2},\"rel\":{\"deal_id\":31}}]}");
		// The main screen is built with no userProfileModel extra; it relies on the stored
		// session.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.activity_main_deals_bar_rb).performClick();
		BackendRule.touch(main.findViewById(R.id.activity_main_container).findViewById(R.id.module_activity_title_image_right));
		Intent history = next(main, OldDealsActivity.class);
		assertNotNull(history);

		final OldDealsActivity old = Robolectric.buildActivity(OldDealsActivity.class, history).setup().get();
		final ListView list = (ListView) old.findViewById(R.id.activity_old_deals_listview);
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == 1;
			}
		});
		// Takes the type parameter out of the query. For example, page=1&type=1 becomes 1. A query
		// without type stays whole, so the assertion fails.
		assertEquals("1", backend.last("GET", "deals").query.replaceAll(".*\\btype=(\\d+).*", "$1"));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("小美", ((TextView) row.findViewById(R.id.module_friends_item_nickname)).getText().toString());

		backend.respond("GET", "deals/31", "{\"data\":{\"id\":31,\"status\":10,\"created_at\":\"2015-03-02 14:05:00\","
				+ "\"employer\":{\"id\":7,\"nick\":\"阿明\",\"gender\":1},\"employee\":{\"id\":8,\"nick\":\"小美\",\"gender\":2}}}");
		// Clicking the row fetches deals/31 before it starts the finished-deal screen, so that
		// answer is queued first.
		list.performItemClick(row, 0, 0);
		// One-element holder so the anonymous Callable can hand back the intent it found.
		final Intent[] deal = new Intent[1];
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// next() is polled inside the wait because the intent is only started after the
				// deal's reply is handled.
				deal[0] = next(old, CompletedRentOrderActivity.class);
				return deal[0] != null;
			}
		});
		// The deal travels in the newChatContent extra, as a RentDealModel with id 31.
		assertEquals(31, ((RentDealModel) deal[0].getSerializableExtra("newChatContent")).id.intValue());

		// The evaluation has look 4, talk 4 and time 5; the screen shows the content and a row of
		// star images.
		backend.respond("GET", "evaluations", "{\"data\":[{\"id\":2,\"look_point\":4,\"talk_point\":4,\"time_point\":5,\"content\":\"很准时\"}]}");
		final CompletedRentOrderActivity done = Robolectric.buildActivity(CompletedRentOrderActivity.class, deal[0]).setup().get();
		final TextView content = (TextView) done.findViewById(R.id.activity_completed_rent_order_evaluation_tv);
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "很准时".equals(content.getText().toString());
			}
		});
		// Status 10 yields the completed-order text, and the name shown is the employee's, not the
		// signed-in employer's.
		assertEquals("订单已完成", ((TextView) done.findViewById(R.id.activity_completed_rent_order_completed_tv)).getText().toString());
		assertEquals("小美", ((TextView) done.findViewById(R.id.activity_completed_rent_order_name_tv)).getText().toString());
		// Checked by resource id: for this evaluation the fourth star is drawn full and the fifth
		// gray.
		assertEquals(R.drawable.starlarge_25, shadowOf(((ImageView) done.findViewById(R.id.activity_completed_rent_order_star_img_4)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.stargray_25, shadowOf(((ImageView) done.findViewById(R.id.activity_completed_rent_order_star_img_5)).getDrawable()).getCreatedFromResId());
	}
}
