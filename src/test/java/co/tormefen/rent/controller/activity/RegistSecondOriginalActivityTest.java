/*
 * Walks the credential step of sign-up. setUp starts from the welcome screen and builds
 * RegistSecondOriginalActivity from the exact intent the welcome screen launched, so its extras
 * and request code match what the app passes. The tests cover the SMS code request and the final
 * credential PUT, the avatar chain (gallery pick, ImageCropActivity, upload license, file upload,
 * photo record, user PUT), local validation that blocks every request on a bad phone or short
 * password, and the code button's reset after a failed request. Two helpers are shared: text fills
 * a field, and pickAvatar drives the whole pick-and-crop sequence against a generated picture.
 */
package co.tormefen.rent.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.DialogFragment;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import co.tormefen.rent.BackendRule;
import co.tormefen.rent.R;
import co.tormefen.rent.common.tools.MD5Util;
import co.tormefen.rent.stub.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Sign-up from the welcome screen: SMS code, avatar, password and gender, on to the profile screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RegistSecondOriginalActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	/**
	 * Shared application context, used for resources and the cache directory.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Built fresh in setUp for every test.
	 */
	private RegistSecondOriginalActivity activity;

	@Before
	public void setUp() throws Exception {
		// InitTask has registered the device's anonymous user before the welcome screen shows.
		BackendRule.signIn(context, "{\"id\":7,\"gender\":0}");
		// Tapping the welcome screen's sign-up row must start this activity for a result with
		// REQUESTCODE_FROM_SECOND_ACTIVITY; both facts are asserted before the activity is built
		// from that intent.
		RegistFirstActivity welcome = Robolectric.buildActivity(RegistFirstActivity.class).setup().get();
		welcome.findViewById(R.id.activity_regist_first_regist_layout).performClick();
		ShadowActivity.IntentForResult next = shadowOf(welcome).getNextStartedActivityForResult();
		assertEquals(RegistSecondOriginalActivity.class.getName(), next.intent.getComponent().getClassName());
		assertEquals(RegistFirstActivity.REQUESTCODE_FROM_SECOND_ACTIVITY, next.requestCode);
		activity = Robolectric.buildActivity(RegistSecondOriginalActivity.class, next.intent).setup().get();
	}

	@Test
	public void signsUpWithCodePasswordAndGender() throws Exception {
		// The empty reply is enough for the code request to count as sent.
		backend.respond("POST", "verify-codes", "{}");
		backend.respond("PUT", "users/7", "{\"data\":{\"id\":7,\"mobile\":\"+8613800138000\",\"gender\":1}}");
		text(R.id.regist_second_original_edit_user, "13800138000");
		// The resend view sends the code request. Its body must carry both the phone number and
		// check_exist.
		activity.findViewById(R.id.regist_second_original_resend).performClick();
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			public Boolean call() {
				return backend.last("POST", "verify-codes") != null;
			}
		});
		String sms = backend.last("POST", "verify-codes").body;
		assertTrue(sms, sms.contains("13800138000") && sms.contains("check_exist"));

		pickAvatar();
		text(R.id.regist_second_original_edit_captcha, "4321");
		text(R.id.regist_second_original_edit_pwd, "secret1");
		((RadioGroup) activity.findViewById(R.id.activity_regist_second_original_gender_content_rg)).check(R.id.radiobtn_gender_male);
		// The title bar's right button acts as submit on this screen. The assert guards against
		// tapping the wrong button.
		TextView submit = (TextView) activity.findViewById(R.id.module_activity_title_button_right);
		assertEquals(activity.getString(R.string.submit), submit.getText().toString());
		BackendRule.touch(submit);

		final ShadowActivity shadow = shadowOf(activity);
		// A one-element array lets the anonymous Callable store the found intent; other activities
		// started first are read and skipped.
		final Intent[] third = new Intent[1];
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			public Boolean call() {
				Intent i = shadow.getNextStartedActivity();
				if (i != null && i.getComponent().getClassName().equals(RegistThirdActivity.class.getName())) {
					third[0] = i;
				}
				return third[0] != null;
			}
		});
		// The third step is told it cannot go back to this screen.
		assertEquals(false, third[0].getBooleanExtra("isCanBack", true));
		BackendServer.Request put = backend.last("PUT", "users/7");
		// The credential PUT uses the X-Scope header "credential". The password is sent as the MD5
		// of "secret1", never in plain text, together with the code 4321 and gender=1 from the
		// male radio button.
		assertEquals("credential", put.headers.get("X-Scope"));
		assertTrue(put.body, put.body.contains(MD5Util.getStringMD5("secret1")) && put.body.contains("4321")
				&& put.body.contains("gender=1"));
	}

	@Test
	public void uploadsThePickedAvatarAndBindsItToTheUser() throws Exception {
		// The three replies form the avatar chain: the license gives key k-55, the photo POST
		// gives id 901, and the user PUT binds it.
		backend.respond("POST", "upload/license.json", "{\"license\":{\"file_key\":\"k-55\","
				+ "\"upload_url\":\"${base}upyun/avatars\",\"params\":{\"policy\":\"p\"}}}");
		backend.respond("POST", "photos", "{\"data\":{\"id\":901}}");
		backend.respond("PUT", "users/7", "{\"data\":{\"id\":7,\"avatar_id\":901}}");
		pickAvatar();

		// The square cut from the 400 x 300 picture shows in place of the placeholder.
		BitmapDrawable shown = (BitmapDrawable) ((ImageView) activity.findViewById(
				R.id.regist_second_original_upload_avator_image)).getDrawable();
		// 300 is the shorter side of the 400 x 300 source, so the crop is 300 x 300.
		assertEquals(300, shown.getBitmap().getWidth());
		// The uploads run after the crop in the background, so the test waits for the last call of
		// the chain, the user PUT, before checking all three requests.
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			public Boolean call() {
				return backend.last("PUT", "users/7") != null;
			}
		});
		assertTrue(backend.last("POST", "upyun/avatars").body.contains("name=\"file\""));
		String photo = backend.last("POST", "photos").body;
		// The photo record must name the license key as upload_id and carry type=2.
		assertTrue(photo, photo.contains("upload_id=k-55") && photo.contains("type=2"));
		assertTrue(backend.last("PUT", "users/7").body.contains("avatar_id=901"));
	}

	@Test
	public void refusesAnEmptyOrMalformedPhoneAndAShortPassword() throws Exception {
		// Both an empty phone and a ten-digit number starting with 2 raise the same alert. Each
		// alert is dismissed so the next pass reads a new dialog.
		for (String phone : new String[] {"", "2380013800"}) {
			text(R.id.regist_second_original_edit_user, phone);
			activity.findViewById(R.id.regist_second_original_resend).performClick();
			assertEquals(context.getString(R.string.mobile_input_tips),
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
		}

		pickAvatar();
		text(R.id.regist_second_original_edit_user, "13800138000");
		text(R.id.regist_second_original_edit_captcha, "4321");
		// Five characters is short enough to trip the password length check.
		text(R.id.regist_second_original_edit_pwd, "12345");
		((RadioGroup) activity.findViewById(R.id.activity_regist_second_original_gender_content_rg)).check(R.id.radiobtn_gender_female);
		activity.findViewById(R.id.module_activity_title_button_right).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();

		assertEquals(context.getString(R.string.pwd_input_length_tips),
				((TextView) activity.findViewById(R.id.regist_second_original_edit_pwd)).getError().toString());
		// No request was sent at all, so validation runs before any network call.
		assertNull(backend.last("POST", "verify-codes"));
		assertNull(backend.last("PUT", "users/7"));
	}

	@Test
	public void aFailedCodeRequestLetsTheUserAskAgain() throws Exception {
		text(R.id.regist_second_original_edit_user, "13800138000");
		final TextView resend = (TextView) activity.findViewById(R.id.regist_second_original_resend);
		resend.performClick();
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			public Boolean call() {
				return context.getString(R.string.get_captcha).equals(resend.getText().toString());
			}
		});
		resend.performClick();
		// A second tap is accepted and the label shows 60, so a new countdown has started.
		assertEquals("60", resend.getText().toString());
	}

	private void text(int id, String value) {
		((TextView) activity.findViewById(id)).setText(value);
	}

	/** Taps the avatar, picks a picture from the gallery, and confirms the crop. */
	private void pickAvatar() throws Exception {
		// The picture is written into the app's cache dir so the gallery result can point at it
		// with a file Uri.
		File picture = new File(context.getCacheDir(), "gallery.png");
		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(picture);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		// The avatar row opens a DialogFragment tagged getPhotoDialog. Idling the main looper lets
		// the fragment commit before it is looked up.
		activity.findViewById(R.id.regist_second_original_upload_avator_layout).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("getPhotoDialog");
		ListView list = (ListView) dialog.getDialog().findViewById(R.id.options_dialog_listview);
		// Option 0 is the gallery, as the ACTION_PICK assert below confirms.
		list.performItemClick(list.getChildAt(0), 0, 0);
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

		// Returning a picked picture makes the activity start ImageCropActivity for a result.
		ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(ImageCropActivity.class.getName(), crop.intent.getComponent().getClassName());
		ImageCropActivity cropper = Robolectric.buildActivity(ImageCropActivity.class, crop.intent).setup().get();
		// Confirming the crop through the title's right button must end the cropper with
		// RESULT_OK.
		BackendRule.touch(cropper.findViewById(R.id.module_activity_title_button_right));
		assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
		// The crop intent carries tempImageUriPath from the caller, which is where the cropped
		// image goes.
		assertNotNull(crop.intent.getStringExtra("tempImageUriPath"));
		// The result is handed back with null data, so the activity must read the crop from its
		// own path rather than from the result intent.
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);
	}
}
