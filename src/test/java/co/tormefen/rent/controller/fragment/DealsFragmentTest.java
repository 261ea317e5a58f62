/*
 * Drives the deals tab of a signed-in MainActivity under Robolectric against stubbed backend
 * replies. Each test stubs GET deals with one deal built by deal(), opens the tab through openTab,
 * then clicks the row or its button and checks three things: the screen that starts, the form body
 * the app sends and how the row re-renders. The fields controller, main and list are set only by
 * openTab, so every test calls it first; rowButton, rowState, started and awaitState all read
 * them. Each reply is stubbed before the click or result that makes the app request it.
 */
package co.tormefen.rent.controller.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.RatingBar;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import co.tormefen.rent.BackendRule;
import co.tormefen.rent.R;
import co.tormefen.rent.controller.activity.CompleteRentOrderActivity;
import co.tormefen.rent.controller.activity.MainActivity;
import co.tormefen.rent.controller.activity.PayBussinessDealActivity;
import co.tormefen.rent.controller.activity.PayTypeChoiceActivity;
import co.tormefen.rent.pojo.BussnessPoiModel;
import co.tormefen.rent.pojo.RentDealModel;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The deals tab of MainActivity: the list from GET deals and the row's button for each status.
 */
@RunWith(RobolectricTestRunner.class)
public class DealsFragmentTest {

	/**
	 * Holds canned replies keyed by method and path and records each request; tests read a request
	 * back through last(method, path), which gives its body and query.
	 */
	@Rule
	public BackendRule backend = new BackendRule();

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Set by openTab; the controller is kept so a test can pause and resume the same MainActivity.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	private ListView list;

	@Before
	public void signIn() throws Exception {
		// Signs in as user 7, who is the employer in deal(); the employee test signs in again as 8
		// before opening the tab.
		BackendRule.signIn(context, "{\"id\":7,\"nick\":\"阿明\",\"gender\":1}");
	}

	/** One deal, me (7) the employer, the other side 8; status and price as given. */
	static String deal(int status, int price, int contract) {
		// Other tests rely on these fixed ids: deal 31, poi 9 (whose contract flag is the third
		// argument), employee 8 and conversation 41 with 2 unread. They also rely on the duration
		// of 3, which multiplies the price.
		return "{\"id\":31,\"status\":" + status + ",\"created_at\":\"2015-03-02 14:05:00\","
				+ "\"activity\":{\"id\":5,\"price\":" + price + ",\"duration\":3,\"start_at\":\"2015-03-05 19:00:00\","
				+ "\"poi\":{\"id\":9,\"name\":\"咖啡馆\",\"address\":\"人民路1号\",\"contract\":" + contract + "}},"
				+ "\"employer\":{\"id\":7,\"nick\":\"阿明\",\"gender\":1},\"employee\":{\"id\":8,\"nick\":\"小美\",\"gender\":2},"
				+ "\"conversation\":{\"id\":41,\"unread_count\":2}}";
	}

	private View openTab(String deals) throws Exception {
		// The reply must be in place before the activity is built, because the tab may request its
		// deals as soon as it starts.
		backend.respond("GET", "deals", "{\"data\":[" + deals + "]}");
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		main.findViewById(R.id.activity_main_deals_bar_rb).performClick();
		list = (ListView) main.findViewById(R.id.dates_list_listview);
		// Without measure and layout the ListView creates no child rows, so findViewById would
		// keep returning null; each poll lays the list out again and stops once the first row's
		// button exists.
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				list.measure(0, 0);
				list.layout(0, 0, 1080, 1920);
				return list.findViewById(R.id.module_dates_list_item_first_btn) != null;
			}
		});
		return list;
	}

	@Test
	public void theTabListsTheDeals() throws Exception {
		openTab(deal(30, 50, 0));
		assertNotNull(backend.last("GET", "deals"));
		// Price 50 times duration 3 gives the 150 shown; status 30 reads as awaiting payment with
		// a pay-now button.
		assertEquals("￥150", ((TextView) list.findViewById(R.id.module_dates_list_item_rent_price_tv)).getText().toString());
		assertEquals("待支付", ((TextView) list.findViewById(R.id.module_dates_list_item_order_state_tv)).getText().toString());
		assertEquals("立即支付", ((Button) list.findViewById(R.id.module_dates_list_item_first_btn)).getText().toString());
	}

	/** The last request's form body, decoded. */
	private String form(String method, String path) throws Exception {
		// Form bodies arrive URL-encoded, so decoding lets the checks match keys such as
		// evaluation[time_point] and Chinese text literally.
		return java.net.URLDecoder.decode(backend.last(method, path).body, "UTF-8");
	}

	private Button rowButton() {
		return (Button) list.findViewById(R.id.module_dates_list_item_first_btn);
	}

	private String rowState() {
		return ((TextView) list.findViewById(R.id.module_dates_list_item_order_state_tv)).getText().toString();
	}

	/** The next screen main started of that class (others, as the daily award, skipped). */
	private Intent started(Class<?> screen) throws Exception {
		// Each getNextStartedActivity call removes an intent from the queue, so intents of other
		// classes met before the match are dropped for good. The loop stops at the first match,
		// which leaves later intents for the next call.
		final Class<?> c = screen;
		final Intent[] found = new Intent[1];
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Intent i;
				while (found[0] == null && (i = shadowOf(main).getNextStartedActivity()) != null) {
					if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) {
						found[0] = i;
					}
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	/** Waits until the row shows the status text, after a new GET deals. */
	private void awaitState(final String state) throws Exception {
		// A refresh can replace the row views, so the list is laid out again on every poll before
		// the state text is read.
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				list.measure(0, 0);
				list.layout(0, 0, 1080, 1920);
				return list.findViewById(R.id.module_dates_list_item_order_state_tv) != null && state.equals(rowState());
			}
		});
	}

	@Test
	public void payingADealOpensThePayScreenAndAPaidResultRefreshesTheList() throws Exception {
		openTab(deal(30, 50, 0));
		backend.respond("POST", "trust-orders", "{\"data\":{\"id\":77}}");
		rowButton().performClick();
		Intent pay = started(PayTypeChoiceActivity.class);
		// The click first creates a trust order for deal 31, and the pay screen opens only after
		// that reply.
		assertTrue(form("POST", "trust-orders").contains("deal_id=31"));
		// payOrder carries the id 77 from the POST reply, tagged with its order type.
		assertEquals("[{\"id\":77,\"type\":\"TrustOrder\"}]", pay.getStringExtra("payOrder"));

		// A paid result makes the tab fetch its deals again, so the refreshed list with status 50
		// is stubbed before the result is delivered.
		backend.respond("GET", "deals", "{\"data\":[" + deal(50, 50, 0) + "]}");
		shadowOf(main).receiveResult(pay, Activity.RESULT_OK, null);
		awaitState("已支付");
	}

	@Test
	public void aFreeDealIsMarkedPaidWithoutThePayScreen() throws Exception {
		openTab(deal(30, 0, 0));
		backend.respond("PUT", "deals/31", "{\"data\":{}}");
		backend.respond("GET", "deals", "{\"data\":[" + deal(50, 0, 0) + "]}");
		rowButton().performClick();
		awaitState("已支付");
		assertTrue(form("PUT", "deals/31").contains("status=50"));
		assertEquals(null, backend.last("POST", "trust-orders"));
	}

	@Test
	public void confirmingAPaidDealTakesThreeRatingsAndCompletesIt() throws Exception {
		openTab(deal(50, 50, 0));
		assertEquals("确认完成", rowButton().getText().toString());
		rowButton().performClick();
		Intent complete = started(CompleteRentOrderActivity.class);
		assertEquals(31, complete.getIntExtra("intentKeyDealId", 0));

		ActivityController<CompleteRentOrderActivity> sheet = Robolectric.buildActivity(CompleteRentOrderActivity.class, complete).setup();
		CompleteRentOrderActivity screen = sheet.get();
		// Pressing ensure with no stars set only shows a toast and leaves the sheet open.
		screen.findViewById(R.id.activity_complete_rent_order_ensure_btn).performClick();
		assertEquals("请选择评价星数", ShadowToast.getTextOfLatestToast());
		assertTrue(!screen.isFinishing());
		((RatingBar) screen.findViewById(R.id.activity_complete_rent_order_ontime_rating_bar)).setRating(5);
		((RatingBar) screen.findViewById(R.id.activity_complete_rent_order_deportment_rating_bar)).setRating(4);
		((RatingBar) screen.findViewById(R.id.activity_complete_rent_order_onverdation_bar)).setRating(3);
		((TextView) screen.findViewById(R.id.activity_complete_rent_order_evaluation_et)).setText(" 很准时 ");
		screen.findViewById(R.id.activity_complete_rent_order_ensure_btn).performClick();
		// This runs any work that was posted before the finish and the result are checked.
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

		backend.respond("PUT", "deals/31", "{\"data\":{}}");
		// Passes the sheet's own result intent back to main, which answers it with the PUT.
		shadowOf(main).receiveResult(complete, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return backend.last("PUT", "deals/31") != null;
			}
		});
		String put = form("PUT", "deals/31");
		// The employer's confirm sends status 11. The ontime, deportment and onverdation bars map
		// to time_point, look_point and talk_point. The typed " 很准时 " is expected right after the
		// "=", so its leading space must be trimmed.
		assertTrue(put, put.contains("status=11") && put.contains("evaluation[time_point]=5")
				&& put.contains("evaluation[look_point]=4") && put.contains("evaluation[talk_point]=3")
				&& put.contains("evaluation[content]=很准时"));
	}

	@Test
	public void theEmployeeConfirmingAPaidDealSendsTheEmployeeDoneStatus() throws Exception {
		BackendRule.signIn(context, "{\"id\":8,\"nick\":\"小美\",\"gender\":2}");
		openTab(deal(50, 50, 0));
		rowButton().performClick();
		Intent complete = started(CompleteRentOrderActivity.class);
		backend.respond("PUT", "deals/31", "{\"data\":{}}");
		// Here the result intent is built by hand, and the sheet is not run; only the signed-in
		// side differs from the previous test.
		shadowOf(main).receiveResult(complete, Activity.RESULT_OK, new Intent().putExtra("intentKeyDealId", 31)
				.putExtra("evaluation", "{\"time_point\":5,\"look_point\":5,\"talk_point\":5}"));
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return backend.last("PUT", "deals/31") != null;
			}
		});
		// Signed in as the employee (8), the same confirm sends status 12 instead of 11.
		assertTrue(form("PUT", "deals/31").contains("status=12"));
	}

	@Test
	public void aContractedPlaceShowsItsPackageFirstAndPaysBothOrders() throws Exception {
		// Contract 1 on the poi makes the pay button look up the place's packages first, and the
		// pay screen comes later.
		openTab(deal(30, 50, 1));
		backend.respond("GET", "business-deals", "{\"data\":[{\"id\":3,\"title\":\"双人套餐\",\"desc\":\"咖啡两杯\",\"price\":60}]}");
		rowButton().performClick();
		Intent bussiness = started(PayBussinessDealActivity.class);
		// The lookup is filtered by the deal's poi id 9 and comes first in the query.
		assertTrue(backend.last("GET", "business-deals").query.startsWith("poi_id=9&"));

		PayBussinessDealActivity screen = Robolectric.buildActivity(PayBussinessDealActivity.class, bussiness).setup().get();
		assertEquals("双人套餐", ((TextView) screen.findViewById(R.id.activity_pay_bussiness_deal_title_tv)).getText().toString());
		// the rent is the deal's total, 50 an hour for 3 hours
		assertEquals("租金：150元", ((TextView) screen.findViewById(R.id.activity_pay_bussiness_deal_deal_price_tv)).getText().toString());
		screen.findViewById(R.id.activity_pay_bussiness_deal_pay_btn).performClick();
		Intent back = shadowOf(screen).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// The result returns both the chosen package (3) and the deal (31), which main needs to
		// build its combined request.
		assertEquals(3, ((BussnessPoiModel) back.getSerializableExtra("bussiness_poi_content")).id.intValue());
		assertEquals(31, ((RentDealModel) back.getSerializableExtra("newChatContent")).id.intValue());

		backend.respond("POST", "combined-requests", "{\"data\":{\"trust-orders\":{\"body\":{\"data\":{\"id\":77}}},"
				+ "\"deal-orders\":{\"body\":{\"data\":{\"id\":78}}}}}");
		shadowOf(main).receiveResult(bussiness, Activity.RESULT_OK, back);
		Intent pay = started(PayTypeChoiceActivity.class);
		// Both ids from the combined-requests reply reach the pay screen, with the trust order
		// first and the deal order second.
		assertEquals("[{\"id\":77,\"type\":\"TrustOrder\"},{\"id\":78,\"type\":\"DealOrder\"}]", pay.getStringExtra("payOrder"));
	}

	@Test
	public void openingADealMarksItsConversationReadAndOpensTheChat() throws Exception {
		openTab(deal(30, 50, 0));
		backend.respond("PUT", "conversations/41", "{\"data\":{}}");
		// The row's list position is found from its button, and subtracting the first visible
		// position turns it into a child index.
		int position = list.getPositionForView(rowButton());
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		Intent chat = started(co.tormefen.rent.controller.activity.ChatActivity.class);
		assertEquals(41, chat.getIntExtra("cid", 0));
		// Signed in as the employer, the chat opens with the other side, user 8, and with
		// conversation 41.
		assertEquals(8, ((co.tormefen.rent.pojo.UserModel) chat.getSerializableExtra("userModel")).userId.intValue());
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return backend.last("PUT", "conversations/41") != null;
			}
		});
		assertTrue(form("PUT", "conversations/41").contains("read=1"));
	}

	@Test
	public void aReadBroadcastClearsTheRowsUnreadCount() throws Exception {
		openTab(deal(30, 50, 0));
		// The badge starts from the deal's unread_count of 2.
		assertEquals("2", ((TextView) list.findViewById(R.id.module_dates_list_item_unread_count_tv)).getText().toString());

		Intent read = new Intent("intent_filter_receiver_message_read");
		read.putExtra("conversationId", 41);
		// A read broadcast for conversation 41 must hide that row's badge, and the poll lays the
		// list out again until it does.
		main.sendBroadcast(read);
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				list.measure(0, 0);
				list.layout(0, 0, 1080, 1920);
				return list.findViewById(R.id.module_dates_list_item_unread_count_tv).getVisibility() == View.GONE;
			}
		});
	}

	@Test
	public void aNewMessageAfterTheScreenResumedCountsOnce() throws Exception {
		openTab(deal(30, 50, 0));
		// The pause and resume must leave only one receiver for new messages.
		controller.pause().resume();
		co.tormefen.rent.pojo.ConversationModel message = new co.tormefen.rent.pojo.ConversationModel();
		message.conversation_id = 41;
		main.sendBroadcast(new Intent("intent_filter_receiver_have_new_chat").putExtra("newChatContent", message));
		ShadowLooper.idleMainLooper();
		list.measure(0, 0);
		list.layout(0, 0, 1080, 1920);
		// Expected is the starting 2 plus one for this message; the same broadcast handled twice
		// would show 4.
		assertEquals("3", ((TextView) list.findViewById(R.id.module_dates_list_item_unread_count_tv)).getText().toString());
	}
}
