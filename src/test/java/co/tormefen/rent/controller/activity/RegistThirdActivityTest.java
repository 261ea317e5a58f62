/*
 * Covers the profile step that follows the credentials. On start the activity opens
 * AcceptDateTypeActivity for a result. The test submits that picker's default choice, fills the
 * nickname, the single-choice pickers and the two-level city dialog, then taps jump-over. It
 * expects MainActivity (with FaceRecogniseActivity above it), a finishing activity, and a
 * "basic"-scope user PUT carrying every chosen value. A second test checks that the back key does
 * nothing when isCanBack is false. The choose and clickRow helpers drive the dialogs by idling the
 * main looper after each tap.
 */
package co.tormefen.rent.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import co.tormefen.rent.BackendRule;
import co.tormefen.rent.R;
import co.tormefen.rent.pojo.UserProfileModel;
import co.tormefen.rent.stub.BackendServer;

import java.net.URLDecoder;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Profile completion after the credential step: date types, nickname, the pickers, then the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RegistThirdActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	/**
	 * Shared application context for intents and resources.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private RegistThirdActivity activity;

	@Test
	public void completesTheProfileAndOpensTheMainScreen() throws Exception {
		// gender 2 is signed in; the canned PUT reply keeps it.
		BackendRule.signIn(context, "{\"id\":7,\"gender\":2}");
		backend.respond("PUT", "users/7", "{\"data\":{\"id\":7,\"nick\":\"小美\",\"gender\":2,\"age\":25}}");
		// As RegistSecondOriginalActivity starts it.
		Intent start = new Intent(context, RegistThirdActivity.class).putExtra("isCanBack", false);
		activity = Robolectric.buildActivity(RegistThirdActivity.class, start).setup().get();

		// The date types come first; three or more are needed.
		ShadowActivity.IntentForResult types = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(AcceptDateTypeActivity.class.getName(), types.intent.getComponent().getClassName());
		AcceptDateTypeActivity picker = Robolectric.buildActivity(AcceptDateTypeActivity.class, types.intent).setup().get();
		// Submitting without touching any box returns seven checked types, which is more than the
		// three required.
		picker.findViewById(R.id.activity_accept_date_type_submit_btn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals(7, shadowOf(picker).getResultIntent().getIntegerArrayListExtra("intentKeyCheckedDateType").size());
		// Hands the picker's own result intent back, as the framework would.
		shadowOf(activity).receiveResult(types.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

		((TextView) activity.findViewById(R.id.activity_regist_third_nickname_et)).setText("小美");
		// The body assertions below pin each index to the value sent: age index 7 gives age=25,
		// height index 30 gives tall=170, weight index 15 gives weight=55, revenue index 1 gives
		// income=20, and occupation index 1 gives occupation_id=3.
		choose(R.id.activity_regist_third_age_text, 7);
		choose(R.id.activity_regist_third_height_text, 30);
		choose(R.id.activity_regist_third_weight_text, 15);
		choose(R.id.activity_regist_third_revenue_text, 1);
		choose(R.id.activity_regist_third_occupation_layout, 1);
		activity.findViewById(R.id.activity_regist_third_aways_location_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog cities = ShadowDialog.getLatestDialog();
		// The first province, then the first city within it.
		clickRow((ListView) cities.findViewById(R.id.two_relation_listview_dialog_left_listview), 0);
		clickRow((ListView) cities.findViewById(R.id.two_relation_listview_dialog_right_listview), 0);
		// Province and city are read back from the screen instead of hard-coded, because the lists
		// come from app data.
		String province = ((TextView) activity.findViewById(R.id.activity_regist_third_province_text)).getText().toString();
		String city = ((TextView) activity.findViewById(R.id.activity_regist_third_city_text)).getText().toString();
		// The jump-over link is what sends the profile and moves on in this flow.
		activity.findViewById(R.id.activity_regist_third_jump_over_tv).performClick();

		final ShadowActivity shadow = shadowOf(activity);
		final Intent[] main = new Intent[1];
		final boolean[] faceCheck = new boolean[1];
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Each poll drains every started intent. The main screen's intent is kept, and any
				// face-check intent seen along the way is recorded.
				for (Intent next = shadow.getNextStartedActivity(); next != null; next = shadow.getNextStartedActivity()) {
					String name = next.getComponent().getClassName();
					main[0] = name.equals(MainActivity.class.getName()) ? next : main[0];
					// The face check opens above the main screen.
					faceCheck[0] |= name.equals(FaceRecogniseActivity.class.getName());
				}
				return main[0] != null;
			}
		});
		assertTrue(main[0].getBooleanExtra("afterRegister", false));
		// The nickname typed here travels to the main screen inside the userProfileModel extra.
		assertEquals("小美", ((UserProfileModel) main[0].getSerializableExtra("userProfileModel")).user.name);
		assertTrue(faceCheck[0]);
		assertTrue(activity.isFinishing());

		BackendServer.Request put = backend.last("PUT", "users/7");
		assertEquals("basic", put.headers.get("X-Scope"));
		// The body is form-encoded and holds non-ASCII text, so it is decoded before substring
		// checks.
		String body = URLDecoder.decode(put.body, "UTF-8");
		for (String field : new String[] {"complete=1", "nick=小美", "age=25", "tall=170", "weight=55", "income=20",
				"occupation_id=3", "location_0=" + province, "location_1=" + city}) {
			assertTrue(body, body.contains(field));
		}
	}

	@Test
	public void theBackKeyStaysWhenGoingBackIsBarred() throws Exception {
		BackendRule.signIn(context, "{\"id\":7,\"gender\":2}");
		activity = Robolectric.buildActivity(RegistThirdActivity.class,
				new Intent(context, RegistThirdActivity.class).putExtra("isCanBack", false)).setup().get();
		View window = activity.getWindow().getDecorView();
		// A full back press is sent (down, then up) to the decor view. With isCanBack false the
		// activity must not finish.
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(activity.isFinishing());
	}

	/** Opens a single-choice picker from the row and taps its item at index. */
	private void choose(int rowId, int index) {
		activity.findViewById(rowId).performClick();
		// Idle first so the picker dialog is showing before ShadowDialog is asked for it.
		shadowOf(Looper.getMainLooper()).idle();
		clickRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.options_dialog_listview), index);
	}

	private void clickRow(ListView list, int index) {
		// The row view comes from the adapter, so any index can be clicked whichever rows are laid
		// out. The idle lets the selection's handler update the screen.
		list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
