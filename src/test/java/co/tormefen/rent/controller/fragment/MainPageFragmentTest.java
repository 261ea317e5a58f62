/*
 * Exercises the home tab of MainActivity with stubbed GET users replies. It covers filling the
 * list and paging on scroll, the filter and city pickers that change the query, and banner taps
 * that open a web page and report the click. It also covers grabbing an order, photo replies that
 * must not land on a recycled row, and the full-screen photo preview. Each test stubs its replies,
 * builds the activity through startHome and waits on the adapter's row count. The @After wait
 * keeps the push-token POST sent by MainActivity inside the test that caused it.
 */
package co.tormefen.rent.controller.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import co.tormefen.rent.BackendRule;
import co.tormefen.rent.R;
import co.tormefen.rent.controller.activity.ChoiceCityActivity;
import co.tormefen.rent.controller.activity.FilterActivity;
import co.tormefen.rent.controller.activity.MainActivity;
import co.tormefen.rent.controller.activity.PreviewPageImgActivity;
import co.tormefen.rent.controller.activity.WebViewActivity;
import co.tormefen.rent.view.customview.MyListView;

import java.net.URLDecoder;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The home tab of MainActivity: the paged user list, its filter and city, banners and grabbing an order.
 */
@RunWith(RobolectricTestRunner.class)
public class MainPageFragmentTest {

	/**
	 * Two users, the second with active_at 90 and stick 4; the next-page request takes its
	 * page_time and page_id from that last row.
	 */
	private static final String PAGE1 = "{\"data\":[{\"id\":11,\"nick\":\"小美\",\"gender\":2,\"age\":22,\"tall\":165,\"active_at\":100,\"stick\":5},"
			+ "{\"id\":12,\"nick\":\"小丽\",\"gender\":2,\"age\":23,\"tall\":166,\"active_at\":90,\"stick\":4}]}";

	@Rule
	public BackendRule backend = new BackendRule();

	MainActivity activity;
	MyListView list;

	@Before
	public void setUp() throws Exception {
		// Each test signs in as user 7 with gender 1 before MainActivity is built.
		BackendRule.signIn(RuntimeEnvironment.getApplication(), "{\"id\":7,\"nick\":\"我\",\"gender\":1}");
	}

	/** MainActivity binds the push token from a thread two seconds after its start: let it land here, not in the next test. */
	@After
	public void awaitPushBinding() throws Exception {
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			public Boolean call() {
				return backend.last("POST", "push-clients") != null;
			}
		});
	}

	private void startHome(final int rows) throws Exception {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		list = (MyListView) activity.findViewById(R.id.module_home_pager_item_listview);
		untilRows(rows);
	}

	private void untilRows(final int rows) throws Exception {
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter count includes header and footer views, so these are subtracted to
				// count only user rows.
				return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows;
			}
		});
	}

	private String lastUsersQuery() throws Exception {
		return URLDecoder.decode(backend.last("GET", "users").query, "UTF-8");
	}

	private View row(int position) {
		// This builds a fresh view with no convertView, not the on-screen child, so a test can
		// inspect or recycle it freely.
		return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
	}

	private static void clickDialogItem(int position) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView items = (ListView) dialog.findViewById(R.id.options_dialog_listview);
		// Uses the clicked position as the item id too, and opens the most recent dialog's options
		// list.
		items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
	}

	@Test
	public void theListFillsFromTheServerAndLoadsTheNextPageAtTheEnd() throws Exception {
		backend.respond("GET", "users", PAGE1);
		startHome(2);
		assertEquals("小美", ((TextView) row(0).findViewById(R.id.module_posts_list1_item_username)).getText().toString());
		String query = lastUsersQuery();
		// The first request asks for page 1 ordered by stick.
		assertTrue(query, query.contains("page=1") && query.contains("order_by=stick"));

		backend.respond("GET", "users", "{\"data\":[{\"id\":13,\"nick\":\"小红\",\"gender\":2,\"active_at\":80,\"stick\":3}]}");
		list.layout(0, 0, 480, 2000);
		// After a layout the list sees its last row, and the idle scroll state is what triggers
		// the load of the next page.
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		untilRows(3);

		query = lastUsersQuery();
		// Page 2 carries the last row of page 1 as its cursor: active_at 90 becomes page_time and
		// stick 4 becomes page_id.
		assertTrue(query, query.contains("page=2") && query.contains("page_time=90") && query.contains("page_id=4"));
		assertEquals("小红", ((TextView) row(2).findViewById(R.id.module_posts_list1_item_username)).getText().toString());
	}

	@Test
	public void aFilterAndACityChangeTheRequest() throws Exception {
		backend.respond("GET", "users", PAGE1);
		startHome(2);

		activity.findViewById(R.id.activity_main_page_filter_img).performClick();
		Intent filterIntent = shadowOf(activity).getNextStartedActivity();
		assertEquals(FilterActivity.class.getName(), filterIntent.getComponent().getClassName());
		FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, filterIntent).setup().get();
		ListView filterList = (ListView) filter.findViewById(R.id.activity_filter_listview);
		// The header count is added so the click lands on the second real entry of the filter
		// list.
		filterList.performItemClick(null, filterList.getHeaderViewsCount() + 1, 1); // 性别
		// This runs the looper so the options dialog is showing before clickDialogItem reads it.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		clickDialogItem(2); // 女
		filter.findViewById(R.id.activity_filter_ok_button).performClick();
		// Hands the filter's result back to main, which reloads the list with the new gender.
		shadowOf(activity).receiveResult(filterIntent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return lastUsersQuery().contains("gender=2");
			}
		});

		activity.findViewById(R.id.activity_main_page_choice_city_layout).performClick();
		Intent cityIntent = shadowOf(activity).getNextStartedActivity();
		ChoiceCityActivity city = Robolectric.buildActivity(ChoiceCityActivity.class, cityIntent).setup().get();
		ListView cities = (ListView) city.findViewById(R.id.activity_choice_city_listview);
		cities.performItemClick(null, 3, 3); // 热门城市: 北京, 上海, 广州
		shadowOf(activity).receiveResult(cityIntent, Activity.RESULT_OK, shadowOf(city).getResultIntent());
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				String query = lastUsersQuery();
				// Picking the city sends the province as location_0 and the city as location_1,
				// and the gender filter chosen earlier is still in the query.
				return query.contains("location_0=广东") && query.contains("location_1=广州") && query.contains("gender=2");
			}
		});
		assertEquals("广州", ((TextView) activity.findViewById(R.id.activity_main_page_choice_city_tv)).getText().toString());
	}

	@Test
	public void aClearedCitySearchKeepsTheLocatedCityFirst() throws Exception {
		backend.respond("GET", "users", PAGE1);
		startHome(2);
		activity.findViewById(R.id.activity_main_page_choice_city_layout).performClick();
		ChoiceCityActivity city = Robolectric.buildActivity(ChoiceCityActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		TextView search = (TextView) city.findViewById(R.id.activity_choice_city_search_edt);
		search.setText("广州");
		// Each text change is followed by 300 ms of idling, so work the search posts with a delay
		// has run before the next step.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
		search.setText("");
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));

		ListView cities = (ListView) city.findViewById(R.id.activity_choice_city_listview);
		// Once the search is cleared, the full list comes back with the located-city entry at the
		// top.
		assertEquals("定位城市", ((co.tormefen.rent.pojo.CityModel) cities.getAdapter().getItem(0)).key);
	}

	@Test
	public void aBannerTapOpensItsPageAndReportsTheClick() throws Exception {
		backend.respond("GET", "users", PAGE1);
		backend.respond("GET", "banners", "{\"data\":[{\"id\":3,\"fname\":\"spring.jpg\",\"url\":\"http://m.example/3\",\"title\":\"春季\"}]}");
		backend.respond("POST", "logs/event-report.json", "{}");
		startHome(2);
		// Banners load separately from users, so the test waits until the first data item holds
		// its bannerList.
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((co.tormefen.rent.view.adapter.MainViewShowUserAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter())
						.getWrappedAdapter()).getDataList().get(0).bannerList != null;
			}
		});
		// Exact measure specs give the list a real size, so it creates its child rows and the
		// banner pager creates its pages.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		View first = list.getChildAt(list.getHeaderViewsCount());
		assertEquals(View.VISIBLE, first.findViewById(R.id.module_posts_list1_item_ad_layout).getVisibility());
		ViewGroup pager = (ViewGroup) first.findViewById(R.id.module_posts_list1_item_ad_viewpager);
		pager.getChildAt(0).performClick();

		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		// The web page gets the banner's own url.
		assertEquals("http://m.example/3", web.getStringExtra("Url"));
		// Opening the page is not enough: the tap must also post the event report.
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			public Boolean call() {
				return backend.last("POST", "logs/event-report.json") != null;
			}
		});
	}

	@Test
	public void aRowsGrabSendsTheDealRequest() throws Exception {
		// The user has activity 55, so the grab button posts to activities/55/deals, and success
		// shows the 抢单成功 toast.
		backend.respond("GET", "users", "{\"data\":[{\"id\":11,\"nick\":\"小美\",\"gender\":2,\"active_at\":100,\"stick\":5,\"photo_count\":0,\"activity\":{\"id\":55,\"price\":100,"
				+ "\"content_id\":1,\"rent_type\":2,\"pick_up\":0,\"duration\":2,\"start_at\":\"2030-01-02 19:00:00\",\"poi\":{\"name\":\"星巴克\"}}}]}");
		backend.respond("POST", "activities/55/deals", "{}");
		startHome(1);
		row(0).findViewById(R.id.module_posts_list1_item_grab_btn).performClick();

		BackendRule.idleMainUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "抢单成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertNotNull(backend.last("POST", "activities/55/deals"));
	}

	@Test
	public void aPhotoListArrivingAfterItsRowWasReusedLeavesThatRowAlone() throws Exception {
		backend.respond("GET", "users", "{\"data\":[{\"id\":11,\"nick\":\"小美\",\"gender\":2,\"active_at\":100,\"stick\":5,\"photo_count\":3,\"activity\":{\"id\":55,"
				+ "\"price\":100,\"content_id\":1,\"rent_type\":2,\"pick_up\":0,\"duration\":2,\"start_at\":\"2030-01-02 19:00:00\",\"poi\":{\"name\":\"星巴克\"}}},"
				+ "{\"id\":12,\"nick\":\"小丽\",\"gender\":2,\"age\":23,\"tall\":166,\"active_at\":90,\"stick\":4}]}");
		backend.respond("GET", "photos", "{\"data\":[{\"id\":30,\"fname\":\"a.jpg\"},{\"id\":31,\"fname\":\"b.jpg\"},"
				+ "{\"id\":32,\"fname\":\"c.jpg\"}]}");
		startHome(2);
		// The view built for user 11, who has 3 photos, is recycled for position 1, user 12, who
		// has none. The photos reply for user 11 may arrive after that.
		View reused = row(0);
		list.getAdapter().getView(list.getHeaderViewsCount() + 1, reused, list);
		final View later = row(0);
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			public Boolean call() {
				// A fresh view for position 0 receiving its photo listeners shows that the reply
				// has been handled.
				return later.findViewById(R.id.module_posts_list1_item_grab_image01).hasOnClickListeners();
			}
		});
		// The recycled view now shows user 12, so the late reply for user 11 must not have bound
		// click listeners to it.
		assertFalse(reused.findViewById(R.id.module_posts_list1_item_grab_image01).hasOnClickListeners());
	}

	@Test
	public void aCoverTapShowsTheUsersPhotosFullScreenFromThatPhoto() throws Exception {
		// The cover is photo 31, the second of 30, 31 and 32. The preview therefore opens at index
		// 1 and shows 2/3.
		backend.respond("GET", "users", "{\"data\":[{\"id\":11,\"nick\":\"小美\",\"gender\":2,\"active_at\":100,\"stick\":5,"
				+ "\"photo_count\":3,\"cover\":{\"id\":31,\"fname\":\"b.jpg\"}}]}");
		backend.respond("GET", "photos", "{\"data\":[{\"id\":30,\"fname\":\"a.jpg\"},{\"id\":31,\"fname\":\"b.jpg\"},"
				+ "{\"id\":32,\"fname\":\"c.jpg\"}]}");
		startHome(1);
		row(0).findViewById(R.id.module_posts_list1_item_userimage).performClick();
		Intent preview = shadowOf(activity).getNextStartedActivity();
		assertEquals(PreviewPageImgActivity.class.getName(), preview.getComponent().getClassName());

		PreviewPageImgActivity pager = Robolectric.buildActivity(PreviewPageImgActivity.class, preview).setup().get();
		final TextView index = (TextView) pager.findViewById(R.id.activity_preview_page_img_index_tv);
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "2/3".equals(index.getText().toString());
			}
		});
		// The preview fetches the photos of user 11 itself.
		assertTrue(backend.last("GET", "photos").query.contains("user_id=11"));
		ViewPager viewPager = (ViewPager) pager.findViewById(R.id.activity_preview_page_img_viewpager);
		assertEquals(1, viewPager.getCurrentItem());
		viewPager.setCurrentItem(2);
		// Paging to index 2 updates the counter right away, to 3/3.
		assertEquals("3/3", index.getText().toString());
	}
}
