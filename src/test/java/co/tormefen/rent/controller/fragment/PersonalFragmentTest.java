/*
 * Covers the me tab of MainActivity. A profile stored at sign-in is shown first, then replaced by
 * the one from GET users/7 when the tab reloads after returning from the timeline screen. A second
 * test checks that the safety-tips entry opens the web view with its title and page. Start-up can
 * queue other screens too, so both tests skip started intents until the expected class appears.
 */
package co.tormefen.rent.controller.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import co.tormefen.rent.BackendRule;
import co.tormefen.rent.R;
import co.tormefen.rent.controller.activity.MainActivity;
import co.tormefen.rent.controller.activity.MyTimeLineActivity;
import co.tormefen.rent.controller.activity.WebViewActivity;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The "me" tab of MainActivity: the profile and photos from the backend, its entries.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalFragmentTest {

	@Rule
	public BackendRule backend = new BackendRule();

	/** MainActivity binds the push token from a thread two seconds after its start: let it land here, not in the next test. */
	@After
	public void awaitPushBinding() throws Exception {
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			public Boolean call() {
				return backend.last("POST", "push-clients") != null;
			}
		});
	}

	@Test
	public void meTabShowsCoinsAndPhotosAndOpensMyTimeLine() throws Exception {
		BackendRule.signIn(RuntimeEnvironment.getApplication(), "{\"id\":7,\"nick\":\"小美\",\"gender\":2,\"coins\":0,\"vip\":0}");
		// The backend profile differs from the stored one (120 coins, vip 1), so the later asserts
		// can tell the reload apart from the stored values.
		backend.respond("GET", "users/7", "{\"data\":{\"id\":7,\"nick\":\"小美\",\"gender\":2,\"coins\":120,\"vip\":1}}");
		backend.respond("GET", "photos", "{\"data\":[{\"id\":3,\"fname\":\"a.jpg\",\"status\":1,\"stick\":1}]}");
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.activity_main_me_bar_rb).performClick();
		final TextView coins = (TextView) main.findViewById(R.id.fragment_personal_golds_tv);
		// The stored profile has 0 coins and vip 0, so before the reload the coins view is hidden
		// and the other counter shows 3.
		assertEquals(View.GONE, coins.getVisibility());
		assertEquals("3", ((TextView) main.findViewById(R.id.fragment_personal_freedatetimes_tv)).getText().toString());
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The photos reply has arrived once the first photo block becomes visible.
				return main.findViewById(R.id.module_photos_block_image01_img).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("小美", ((TextView) main.findViewById(R.id.module_activity_title_textView)).getText().toString());

		// back from my timeline the tab reloads the profile
		main.findViewById(R.id.fragment_personal_home_click_layout).performClick();
		Intent timeline = shadowOf(main).getNextStartedActivity();
		while (timeline != null && !MyTimeLineActivity.class.getName().equals(timeline.getComponent().getClassName())) {
			timeline = shadowOf(main).getNextStartedActivity();
		}
		// The timeline opens with its first page selected.
		assertEquals(0, timeline.getIntExtra("default_selected", -1));
		// Even a cancelled result from the timeline makes the tab fetch the profile again.
		shadowOf(main).receiveResult(timeline, Activity.RESULT_CANCELED, null);
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return coins.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("120", coins.getText().toString());
		// With the reloaded profile, which has vip 1, this counter changes from 3 to 30.
		assertEquals("30", ((TextView) main.findViewById(R.id.fragment_personal_freedatetimes_tv)).getText().toString());
	}

	@Test
	public void safetyTipsOpenInTheWebView() throws Exception {
		BackendRule.signIn(RuntimeEnvironment.getApplication(), "{\"id\":7,\"nick\":\"小美\",\"gender\":2}");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.activity_main_me_bar_rb).performClick();
		main.findViewById(R.id.fragment_personal_prevention_tips).performClick();
		Intent web = shadowOf(main).getNextStartedActivity();
		while (!WebViewActivity.class.getName().equals(web.getComponent().getClassName())) {
			web = shadowOf(main).getNextStartedActivity();
		}
		// The web view is built from the captured intent, so its title and loaded URL come from
		// the extras that the tips entry sent.
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
		assertEquals(page.getString(R.string.date_attention_something),
				((TextView) page.findViewById(R.id.module_activity_title_textView)).getText().toString());
		assertEquals("http://m.site.example/faq/detail/6",
				shadowOf((android.webkit.WebView) page.findViewById(R.id.webview_fullscreen)).getLastLoadedUrl());
	}
}
