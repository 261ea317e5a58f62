/*
 * Opens SettingActivity the way the me tab does. openSettingFromMe signs in, builds MainActivity,
 * switches to the me tab, taps a given entry, and drains started intents until it finds
 * SettingActivity. MainActivity is kept in a field, so each test can hand the settings result back
 * through receiveResult and check how the main screen reacts. The tests cover nickname editing
 * with its blank check, saving a height, the me tab title refreshing, logout clearing the token
 * and returning to IndexActivity, and the about and help pages.
 */
package co.tormefen.rent.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import co.tormefen.rent.BackendRule;
import co.tormefen.rent.R;
import co.tormefen.rent.model.preference.TokenPreferences;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Settings as "me" opens them (through MainActivity, request 4321): the nickname, a body field,
 * logging out back to the start.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	/**
	 * Kept across the helper and the test, because results from settings are delivered back to it.
	 */
	private MainActivity main;

	private Intent openSettingFromMe(int entryId) throws Exception {
		BackendRule.signIn(RuntimeEnvironment.getApplication(), MyTimeLineActivityTest.ME);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.activity_main_me_bar_rb).performClick();
		BackendRule.touch(main.findViewById(entryId));
		Intent intent;
		// Other activities may be started before settings, so intents are read until
		// SettingActivity appears.
		do {
			intent = shadowOf(main).getNextStartedActivity();
		} while (!SettingActivity.class.getName().equals(intent.getComponent().getClassName()));
		return intent;
	}

	@Test
	public void nicknameAndHeightAreSaved() throws Exception {
		Intent intent = openSettingFromMe(R.id.fragment_personal_profile_click_layout);
		// The PUT saves the edits. The GET reply serves a later reload of the user with the new
		// nickname.
		backend.respond("PUT", "users/7", "{\"data\":{\"id\":7,\"nick\":\"小雪\",\"gender\":1}}");
		backend.respond("GET", "users/7", "{\"data\":{\"id\":7,\"nick\":\"小雪\",\"gender\":1,\"coins\":0,\"vip\":0}}");
		final SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
		final TextView name = (TextView) setting.findViewById(R.id.activity_user_setting_account_name_text);
		// Tapping the account name swaps in the edit field.
		name.performClick();
		EditText edit = (EditText) setting.findViewById(R.id.activity_user_setting_account_edit_tv);

		// Whitespace alone counts as an empty nickname, and nothing is saved.
		edit.setText("  ");
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());

		edit.setText("小雪");
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// The saved nickname shows in the name view only after the PUT reply is handled.
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "小雪".equals(name.getText().toString());
			}
		});
		assertTrue(backend.last("PUT", "users/7").body.contains("nick"));

		setting.findViewById(R.id.module_user_info_height_layout).performClick();
		// Picks the first height in the dialog.
		MyTimeLineActivityTest.chooseInDialog(0);
		final TextView height = (TextView) setting.findViewById(R.id.module_user_info_height_text);
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Polls for the latest PUT to contain tall, because the nickname PUT came earlier.
				return backend.last("PUT", "users/7").body.contains("tall");
			}
		});
		String cm = height.getText().toString();
		// The label is a number followed by a space and a unit. The number before the first space
		// must appear in the PUT body.
		assertTrue(backend.last("PUT", "users/7").body, backend.last("PUT", "users/7").body.contains(cm.substring(0, cm.indexOf(' '))));

		// back on the me tab, its title shows the new nickname
		shadowOf(main).receiveResult(intent, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
		// The me tab title is redrawn from the result, so it must show the new nickname.
		final TextView title = (TextView) main.findViewById(R.id.module_activity_title_textView);
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "小雪".equals(title.getText().toString());
			}
		});
	}

	@Test
	public void loggingOutLeadsBackToTheStart() throws Exception {
		Intent intent = openSettingFromMe(R.id.module_activity_title_image_right);
		// The empty reply is enough for the logout request to succeed.
		backend.respond("PUT", "users/7", "{}");
		final SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
		setting.findViewById(R.id.activity_user_setting_logout_button).performClick();
		// Index 0 confirms the logout dialog.
		MyTimeLineActivityTest.chooseInDialog(0);
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return setting.isFinishing();
			}
		});
		// Logout clears the stored access token.
		assertNull(TokenPreferences.getInstance(setting).getTokenModel().access_token);
		shadowOf(main).receiveResult(intent, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
		Intent next;
		do {
			next = shadowOf(main).getNextStartedActivity();
		} while (!IndexActivity.class.getName().equals(next.getComponent().getClassName()));
		assertTrue(main.isFinishing());
	}

	@Test
	public void aboutAndHelpOpenFromSettings() throws Exception {
		Intent intent = openSettingFromMe(R.id.module_activity_title_image_right);
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
		setting.findViewById(R.id.activity_user_setting_about_button).performClick();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(setting).getNextStartedActivity()).setup().get();
		// The about page shows the build's version name after the "版本 " prefix.
		assertEquals("版本 " + co.tormefen.rent.BuildConfig.VERSION_NAME,
				((TextView) about.findViewById(R.id.activity_about_version_tv)).getText().toString());

		setting.findViewById(R.id.activity_user_setting_help_button).performClick();
		UseHelpActivity help = Robolectric.buildActivity(UseHelpActivity.class, shadowOf(setting).getNextStartedActivity()).setup().get();
		WebView page = (WebView) help.findViewById(R.id.activity_use_help_webview);
		// The help page loads into a WebView whose URL ends with /faq/home.
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/faq/home"));
	}
}
