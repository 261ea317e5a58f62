package co.tormefen.rent.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import co.tormefen.rent.BackendRule;
import co.tormefen.rent.R;
import co.tormefen.rent.pojo.UserModel;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Another user's profile, opened from a home row with the row's UserModel as "postModel".
 */
@RunWith(RobolectricTestRunner.class)
public class UserTimeLineActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	UserTimeLineActivity profile;

	private static String entry(String data) {
		return "{\"status\":200,\"body\":{\"data\":" + data + ",\"meta\":{}}}";
	}

	@Before
	public void setUp() throws Exception {
		BackendRule.signIn(RuntimeEnvironment.getApplication(), "{\"id\":7,\"nick\":\"我\",\"gender\":1,\"level\":1,\"coins\":500}");
		backend.respond("POST", "combined-requests", "{\"data\":{"
				+ "\"user\":" + entry("{\"id\":11,\"nick\":\"小美\",\"gender\":2,\"age\":22,\"level\":1,\"mobile\":\"138\",\"active_at\":100,"
						+ "\"id_verify\":0,\"vip\":0,\"rich\":0,\"video_verify\":0,\"deal_count\":3,\"praise_rate\":90}")
				+ ",\"photos\":" + entry("[{\"id\":30,\"fname\":\"a.jpg\"},{\"id\":31,\"fname\":\"b.jpg\"}]")
				+ ",\"activitys\":" + entry("[{\"id\":55,\"price\":100,\"content_id\":1,\"rent_type\":2,\"duration\":2,"
						+ "\"start_at\":\"2030-01-02 19:00:00\",\"poi\":{\"name\":\"星巴克\"}}]")
				+ ",\"evaluations\":" + entry("[{\"id\":1,\"look_point\":5,\"talk_point\":5,\"time_point\":5,\"content\":\"准时\","
						+ "\"created_at\":\"2030-01-01 10:00:00\",\"user\":{\"id\":12,\"nick\":\"小丽\"}}]")
				+ ",\"qa\":" + entry("[]") + ",\"verifies\":" + entry("[]") + ",\"interests\":" + entry("[]") + "}}");
		backend.respond("POST", "rel/detail.json", "{\"rel\":{\"deal_status\":0}}");
		UserModel row = new UserModel();
		row.userId = 11;
		row.name = "小美";
		row.gender = co.tormefen.rent.pojo.enums.EGender.FEMALE;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserTimeLineActivity.class);
		intent.putExtra("postModel", row);
		profile = Robolectric.buildActivity(UserTimeLineActivity.class, intent).setup().get();
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			public Boolean call() {
				return profile.userDetailModel != null && profile.mRelModel != null;
			}
		});
	}

	private static Dialog clickDialogItem(int position) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView items = (ListView) dialog.findViewById(R.id.options_dialog_listview);
		items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	private static String latestDialogTitle() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.options_dialog_title_tv)).getText().toString();
	}

	@Test
	public void theProfileFillsItsThreeTabs() throws Exception {
		String request = java.net.URLDecoder.decode(backend.last("POST", "combined-requests").body, "UTF-8");
		assertTrue(request, request.contains("users/11") && request.contains("photos?user_id=11"));
		ViewPager pager = (ViewPager) profile.findViewById(R.id.user_home_three_tab_view_viewpager);
		assertEquals(3, pager.getAdapter().getCount());

		profile.findViewById(R.id.user_home_three_tab_view_photo_layout).performClick();
		assertEquals(1, pager.getCurrentItem());
		GridView photos = (GridView) profile.findViewById(R.id.user_photo_page_gridview);
		assertEquals(2, photos.getAdapter().getCount());

		profile.findViewById(R.id.user_home_three_tab_view_dates_layout).performClick();
		assertEquals(2, pager.getCurrentItem());
		ListView dates = (ListView) profile.findViewById(R.id.user_dates_page_listview);
		assertTrue(dates.getAdapter().getCount() >= 1);
	}

	@Test
	public void thePhoneNumberIsShownAfterThePaidPrompt() throws Exception {
		backend.respond("POST", "store/getmp.json", "{\"asset\":{\"mp\":\"13800000000\"}}");
		profile.findViewById(R.id.user_home_three_tab_view_more_tv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		clickDialogItem(1); // 查看手机
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			public Boolean call() {
				return latestDialogTitle().contains("金币");
			}
		});
		assertEquals("您需支付198金币查看对方手机号", latestDialogTitle());
		clickDialogItem(0); // 是

		BackendRule.idleMainUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "13800000000".equals(latestDialogTitle());
			}
		});
		assertEquals("11", new JSONObject(backend.last("POST", "store/getmp.json").body).get("uid").toString());
	}

	@Test
	public void moreEvaluationsListsTheUsersEvaluations() throws Exception {
		backend.respond("GET", "evaluations", "{\"data\":[{\"id\":1,\"look_point\":5,\"talk_point\":4,\"time_point\":5,\"content\":\"准时\","
				+ "\"created_at\":\"2030-01-01 10:00:00\",\"user\":{\"id\":12,\"nick\":\"小丽\"}},"
				+ "{\"id\":2,\"look_point\":3,\"talk_point\":4,\"time_point\":5,\"content\":\"有趣\",\"created_at\":\"2030-01-02 10:00:00\",\"user\":{\"id\":13,\"nick\":\"小红\"}}]}");
		profile.findViewById(R.id.user_stuff_page_evaluate_more_btn).performClick();
		Intent intent = shadowOf(profile).getNextStartedActivity();
		MoreEvaluateActivity more = Robolectric.buildActivity(MoreEvaluateActivity.class, intent).setup().get();
		final ListView list = (ListView) more.findViewById(R.id.activity_more_evaluate_listview);
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 2;
			}
		});
		assertTrue(backend.last("GET", "evaluations").query.contains("target_id=11"));
	}
}
