/*
 * Exercises ID verification in UploadIdAuthActivity against canned BackendRule answers. open signs
 * in the shared timeline user, serves a user-verifies list, and waits for that status request.
 * pickIdPhoto walks the button, the source dialog and the activity result using a real temporary
 * file. The tests check the status label for a pending entry and the full chain of licence,
 * storage upload, then submit. They also check that a result with no picture, or a failed storage
 * upload, stops the chain before any verification is submitted.
 */
package co.tormefen.rent.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;

import co.tormefen.rent.BackendRule;
import co.tormefen.rent.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * ID verification from "me": the status from the server, the photo upload and its own check.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadIdAuthActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	/**
	 * The status answer is registered before the activity is built because the request is made on
	 * start. Waiting for the recorded GET only shows the request went out.
	 */
	private UploadIdAuthActivity open(String verifies) throws Exception {
		BackendRule.signIn(RuntimeEnvironment.getApplication(), MyTimeLineActivityTest.ME);
		backend.respond("GET", "user-verifies", verifies);
		final UploadIdAuthActivity activity = Robolectric.buildActivity(UploadIdAuthActivity.class).setup().get();
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return backend.last("GET", "user-verifies") != null;
			}
		});
		// One further idle lets the queued handling of the answer reach the views before the
		// caller inspects them.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		return activity;
	}

	/** Taps the ID button, chooses the gallery and hands back a picture file. */
	private void pickIdPhoto(UploadIdAuthActivity activity) throws Exception {
		activity.findViewById(R.id.activity_upload_idauth_operate_button).performClick();
		MyTimeLineActivityTest.chooseInDialog(0);
		// Choosing the gallery starts a pick activity, and its intent is the key the faked result
		// is delivered against.
		Intent pick = shadowOf(activity).getNextStartedActivity();
		// The file has known content on disk, so the storage upload body can be checked for the
		// text id-card.
		File photo = File.createTempFile("idcard", ".jpg");
		Files.write(photo.toPath(), "id-card".getBytes(StandardCharsets.UTF_8));
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
	}

	@Test
	public void aPendingVerificationIsShown() throws Exception {
		// A type 1 entry with status 3 is what should turn the button text into the
		// waiting-for-review string.
		final UploadIdAuthActivity activity = open("{\"data\":[{\"type\":1,\"status\":3}]}");
		final Button button = (Button) activity.findViewById(R.id.activity_upload_idauth_operate_button);
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.getString(R.string.auth_waiting_verify).equals(button.getText().toString());
			}
		});
		// The status request carries user_id=7, the signed-in user's id.
		assertTrue(backend.last("GET", "user-verifies").query.contains("user_id=7"));
	}

	@Test
	public void anIdPhotoIsUploadedAndSubmittedButNotWithoutAPhoto() throws Exception {
		// The licence gives file key 501 and an upload_url on the test backend, so the photo
		// upload is recorded as POST upyun/verify.
		backend.respond("POST", "upload/license.json", "{\"license\":{\"file_key\":\"501\","
				+ "\"upload_url\":\"${base}upyun/verify\",\"params\":{\"policy\":\"p\"}}}");
		backend.respond("POST", "user-verifies", "{\"data\":{\"id\":1}}");
		final UploadIdAuthActivity activity = open("{\"data\":[]}");
		Button button = (Button) activity.findViewById(R.id.activity_upload_idauth_operate_button);

		button.performClick();
		MyTimeLineActivityTest.chooseInDialog(0);
		Intent pick = shadowOf(activity).getNextStartedActivity();
		// A RESULT_OK with no data URI is the no-photo case. It must toast file_update_failed and
		// never request a licence.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent());
		assertEquals(activity.getString(R.string.file_update_failed), ShadowToast.getTextOfLatestToast());
		assertNull(backend.last("POST", "upload/license.json"));

		pickIdPhoto(activity);
		// Finishing means that the licence, the storage upload and the user-verifies submit all
		// completed in turn.
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		});
		assertTrue(backend.last("POST", "upyun/verify").body.contains("id-card"));
		String body = backend.last("POST", "user-verifies").body;
		// The submit must reference the stored file by its key 501 under cover_upload_id.
		assertTrue(body, body.contains("cover_upload_id") && body.contains("501"));
	}

	@Test
	public void aRefusedUploadShowsTheSubmitFailure() throws Exception {
		backend.respond("POST", "upload/license.json", "{\"license\":{\"file_key\":\"501\","
				+ "\"upload_url\":\"${base}upyun/verify\",\"params\":{\"policy\":\"p\"}}}");
		// The storage upload answers 503, so the chain must end with the submit_failed toast and
		// with no user-verifies request recorded.
		backend.respond("POST", "upyun/verify", 503, "{\"message\":\"busy\",\"code\":503}");
		final UploadIdAuthActivity activity = open("{\"data\":[]}");
		pickIdPhoto(activity);
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.getString(R.string.submit_failed).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertNull(backend.last("POST", "user-verifies"));
	}
}
