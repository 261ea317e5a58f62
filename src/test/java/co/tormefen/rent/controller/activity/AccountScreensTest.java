/*
 * Follows three account flows against canned BackendRule answers: playing a bought video from the
 * account screen, the member-level page opened when buying a rich bundle fails with code 30017,
 * and binding a phone number with a verification code. Each flow clicks through the real screens,
 * takes started Intents from the shadow of the screen that started them, and uses
 * BackendRule.idleMainUntil to wait on the main looper for results that arrive asynchronously.
 * HongBaoTest.clickDialogItem and FreeBuyTest.waitStarted are used to pick a dialog item and to
 * wait for a started screen.
 */
package co.tormefen.rent.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowToast;

/**
 * The account's own screens: bought videos (from AccountInfo), the member level page (opened by
 * ErrorTreat on code 30017) and binding a phone.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

	@Rule
	public BackendRule backend = new BackendRule();

	/**
	 * Idles the main looper until the view shows exactly the given text, for labels filled in when
	 * a later response arrives.
	 */
	private static void waitFor(final TextView view, final String text) throws Exception {
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(view.getText().toString());
			}
		});
	}

	@Test
	public void boughtVideoPlays() throws Exception {
		BackendRule.signIn(RuntimeEnvironment.getApplication(), "{\"id\":7,\"nick\":\"阿强\",\"gender\":1}");
		// The single video row carries the uploader's name and the file names; the play Intent
		// must end in /videos/ followed by that fvideo.
		backend.respond("POST", "account/bought-videos.json",
				"{\"videos\":[{\"fname\":\"v1.jpg\",\"fvideo\":\"v1.mp4\",\"user\":{\"uid\":9,\"name\":\"小美\",\"gender\":2}}]}");
		Activity account = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
		account.findViewById(R.id.activity_account_info_already_bought_video_tv).performClick();
		Activity videos = Robolectric.buildActivity(BoughtVideosActivity.class, shadowOf(account).getNextStartedActivity()).setup().get();
		final ListView list = (ListView) videos.findViewById(R.id.activity_bought_videos_listview);
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == 1;
			}
		});
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals("小美", ((TextView) row.findViewById(R.id.bought_video_list_item_username_tv)).getText().toString());
		// Clicking the name layout starts an implicit ACTION_VIEW Intent, which is read from the
		// videos screen's shadow.
		row.findViewById(R.id.bought_video_list_item_fname_layout).performClick();
		Intent play = shadowOf(videos).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertTrue(play.getDataString().endsWith("/videos/v1.mp4"));
	}

	@Test
	public void memberLevelFromCode30017() throws Exception {
		// A stored level of 1 is what makes the page show the one-heart label checked below.
		BackendRule.signIn(RuntimeEnvironment.getApplication(), "{\"id\":8,\"nick\":\"小美\",\"gender\":2,\"level\":1}");
		// The feature purchase fails with code 30017, and the points list answers with two
		// entries.
		backend.respond("POST", "features", 422, "{\"message\":\"等级不够\",\"code\":30017}");
		backend.respond("POST", "account/point/list.json", "{\"points\":{\"mei_ri_deng_lu\":30,\"fa_bu_zhao_pian\":40}}");
		Activity bundle = Robolectric.buildActivity(RichBundleActivity.class).setup().get();
		bundle.findViewById(R.id.activity_rich_bundle_buy_btn).performClick();
		// Picks the first item of the dialog shown after the buy click, and then waits for the
		// screen that the failing purchase starts.
		HongBaoTest.clickDialogItem(0);
		Intent next = FreeBuyTest.waitStarted(bundle);
		assertEquals(MemberLevelDescFemaleActivity.class.getName(), next.getComponent().getClassName());

		Activity level = Robolectric.buildActivity(MemberLevelDescFemaleActivity.class, next).setup().get();
		assertEquals(level.getString(R.string.one_heart_member),
				((TextView) level.findViewById(R.id.activity_member_level_desc_female_level_tv)).getText().toString());
		// The points text must show 70, the sum of the two stubbed values (30 + 40); the
		// next-level text then expects 30 more points to reach two hearts.
		waitFor((TextView) level.findViewById(R.id.activity_member_level_desc_female_points_tv), level.getString(R.string.member_points, 70));
		assertEquals(level.getString(R.string.member_points_to_next, 30, level.getString(R.string.two_heart_member)),
				((TextView) level.findViewById(R.id.activity_member_level_desc_female_next_tv)).getText().toString());
	}

	@Test
	public void bindPhoneWithCode() throws Exception {
		BackendRule.signIn(RuntimeEnvironment.getApplication(), "{\"id\":8,\"nick\":\"小美\",\"gender\":2}");
		backend.respond("POST", "verify-codes", "{}");
		backend.respond("PUT", "users/8", "{}");
		final Activity bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
		((EditText) bind.findViewById(R.id.activity_change_phone_new_phone_et)).setText("13912345678");
		bind.findViewById(R.id.activity_change_phone_get_captcha_tv).performClick();
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return bind.getString(R.string.send_code_success).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The code request's body must carry the number typed into the phone field.
		String sms = backend.last("POST", "verify-codes").body;
		assertTrue(sms, sms.contains("13912345678"));

		EditText captchaEt = (EditText) bind.findViewById(R.id.activity_change_phone_input_captcha_et);
		// With the captcha field empty, the confirm click must set an error on it and send no PUT.
		bind.findViewById(R.id.activity_change_phone_confirm_edit_btn).performClick();
		assertNotNull(captchaEt.getError());
		// A null from last shows that no PUT to users/8 was logged.
		assertNull(backend.last("PUT", "users/8"));

		// The canned PUT accepts any code, and the screen finishing marks success.
		captchaEt.setText("2046");
		bind.findViewById(R.id.activity_change_phone_confirm_edit_btn).performClick();
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return bind.isFinishing();
			}
		});
		String body = backend.last("PUT", "users/8").body;
		// The PUT body is JSON holding the mobile number, the code and the +86 area code.
		assertTrue(body, body.contains("\"mobile\":\"13912345678\"") && body.contains("\"verify_code\":\"2046\"")
				&& body.contains("\"area_code\":\"+86\""));
	}
}
