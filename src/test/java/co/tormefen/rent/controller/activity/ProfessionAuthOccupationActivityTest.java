/*
 * Picks a proof photo from the gallery and checks two requests. Its bytes go to the upload_url
 * from upload/license.json, and POST user-verifies names the upload by file_key. The screen
 * finishes only after both requests.
 */
package co.tormefen.rent.controller.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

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

/**
 * Profession verification from "me" (职业认证): a proof photo uploaded and submitted.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfessionAuthOccupationActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	@Test
	public void aProofPhotoIsUploadedAndSubmitted() throws Exception {
		BackendRule.signIn(RuntimeEnvironment.getApplication(), MyTimeLineActivityTest.ME);
		backend.respond("POST", "upload/license.json", "{\"license\":{\"file_key\":\"602\","
				+ "\"upload_url\":\"${base}upyun/verify\",\"params\":{\"policy\":\"p\"}}}");
		backend.respond("POST", "user-verifies", "{\"data\":{\"id\":2}}");
		final ProfessionAuthOccupationActivity activity = Robolectric.buildActivity(ProfessionAuthOccupationActivity.class)
				.setup().get();
		// The third picture's button opens the source dialog, and row 0 starts the pick intent
		// read next.
		activity.findViewById(R.id.activity_profession_auth_third_pic_operate_btn).performClick();
		MyTimeLineActivityTest.chooseInDialog(0);
		Intent pick = shadowOf(activity).getNextStartedActivity();
		File photo = File.createTempFile("student", ".jpg");
		Files.write(photo.toPath(), "student-card".getBytes(StandardCharsets.UTF_8));
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// The screen finishing ends the wait, and both requests are read only after it.
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		});
		assertTrue(backend.last("POST", "upyun/verify").body.contains("student-card"));
		String body = backend.last("POST", "user-verifies").body;
		// The submit carries file_key 602 next to cover_upload_id. The body is shown if this
		// fails.
		assertTrue(body, body.contains("cover_upload_id") && body.contains("602"));
	}
}
