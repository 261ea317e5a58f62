/*
 * Exercises FeedbackDetailActivity as SettingActivity opens it. A product suggestion (option 3,
 * feedback type 5) is refused while the text is empty. After a photo is picked and uploaded, the
 * suggestion is sent with the upload's file key. A complaint (option 0) takes its target from
 * FeedbackContactActivity and sends that contact's id. Dialog choices go through
 * MyTimeLineActivityTest.chooseInDialog, and started screens are built from their recorded
 * intents.
 */
package co.tormefen.rent.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import co.tormefen.rent.BackendRule;
import co.tormefen.rent.R;
import co.tormefen.rent.pojo.UserProfileModel;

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
 * Feedback from settings (反馈 → 产品建议): the empty-text check, a photo, the submission.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackDetailActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	@Test
	public void feedbackWithAPhotoIsSentButNotWithoutText() throws Exception {
		BackendRule.signIn(RuntimeEnvironment.getApplication(), MyTimeLineActivityTest.ME);
		// The file_key fb-77 must come back in the feedback body as the upload task id.
		backend.respond("POST", "upload/license.json", "{\"license\":{\"file_key\":\"fb-77\","
				+ "\"upload_url\":\"${base}upyun/feedback\",\"params\":{\"policy\":\"p\"}}}");
		backend.respond("POST", "feedbacks", "{}");
		// SettingActivity is given an empty UserProfileModel under the userProfileModel key.
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)
						.putExtra("userProfileModel", new UserProfileModel())).setup().get();
		setting.findViewById(R.id.activity_user_setting_argue_button).performClick();
		// The fourth entry of the feedback dialog is the product suggestion; the next assertion
		// pins it to feedback type 5.
		MyTimeLineActivityTest.chooseInDialog(3);
		Intent intent = shadowOf(setting).getNextStartedActivity();
		assertEquals(5, intent.getIntExtra("feedbackType", -1));
		final FeedbackDetailActivity feedback = Robolectric.buildActivity(FeedbackDetailActivity.class, intent).setup().get();

		View submit = feedback.findViewById(R.id.module_activity_title_button_right_layout);
		// Submitting with no text must only toast and send nothing.
		BackendRule.touch(submit);
		assertEquals(feedback.getString(R.string.detail_explain_cannot_empty), ShadowToast.getTextOfLatestToast());
		assertNull(backend.last("POST", "feedbacks"));

		feedback.findViewById(R.id.activity_feedback_detail_uploadphoto_img).performClick();
		MyTimeLineActivityTest.chooseInDialog(0);
		// The first photo option starts a picker, whose result is fed back by hand below.
		Intent pick = shadowOf(feedback).getNextStartedActivity();
		File picture = File.createTempFile("shot", ".jpg");
		Files.write(picture.toPath(), "screen-shot".getBytes(StandardCharsets.UTF_8));
		// The picker's answer is a file URI pointing at the temp file just written.
		shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// The photo is handled asynchronously; the preview becoming visible shows it was taken in.
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return feedback.findViewById(R.id.activity_feedback_detail_previewphoto_img).getVisibility() == View.VISIBLE;
			}
		});
		((EditText) feedback.findViewById(R.id.activity_feedback_detail_moreinfo_et)).setText("希望能按城市筛选");
		submit.performClick();
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Finishing marks the end of the upload and submit chain.
				return feedback.isFinishing();
			}
		});
		String body = backend.last("POST", "feedbacks").body;
		// The body carries the license's file_key as upload_task_id, tying the feedback to the
		// uploaded photo.
		assertTrue(body, body.contains("\"upload_task_id\":\"fb-77\""));
		assertEquals(feedback.getString(R.string.submit_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aComplaintNamesTheContactPickedFromTheList() throws Exception {
		BackendRule.signIn(RuntimeEnvironment.getApplication(), MyTimeLineActivityTest.ME);
		// One contact with id 9, the id the complaint must name.
		backend.respond("GET", "contacts", "{\"data\":[{\"id\":9,\"nick\":\"阿杰\",\"gender\":0}]}");
		backend.respond("POST", "feedbacks", "{}");
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)
						.putExtra("userProfileModel", new UserProfileModel())).setup().get();
		setting.findViewById(R.id.activity_user_setting_argue_button).performClick();
		MyTimeLineActivityTest.chooseInDialog(0);
		final FeedbackDetailActivity feedback = Robolectric.buildActivity(FeedbackDetailActivity.class,
				shadowOf(setting).getNextStartedActivity()).setup().get();
		// Waits until the activity has stored the first page of contacts before opening the
		// picker.
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return feedback.firstPageContacts != null;
			}
		});
		feedback.findViewById(R.id.activity_feedback_detail_suit_who_layout).performClick();
		Intent pick = shadowOf(feedback).getNextStartedActivity();
		FeedbackContactActivity contacts = Robolectric.buildActivity(FeedbackContactActivity.class, pick).setup().get();
		ListView list = (ListView) contacts.findViewById(R.id.activity_feedback_contact_listview);
		// The first real row comes after any header views, so its position is the header count.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		// The picker's result code and intent are handed back to the feedback screen under the
		// original request intent.
		shadowOf(feedback).receiveResult(pick, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
		assertEquals("阿杰", ((TextView) feedback.findViewById(R.id.activity_feedback_detail_suit_who_tv)).getText().toString());

		feedback.findViewById(R.id.activity_feedback_detail_suit_reason_layout).performClick();
		// The first reason is chosen; only the target id is checked afterwards.
		MyTimeLineActivityTest.chooseInDialog(0);
		((EditText) feedback.findViewById(R.id.activity_feedback_detail_moreinfo_et)).setText("迟到一小时");
		feedback.findViewById(R.id.module_activity_title_button_right_layout).performClick();
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return feedback.isFinishing();
			}
		});
		String body = backend.last("POST", "feedbacks").body;
		// The complaint targets the picked contact's id.
		assertTrue(body, body.contains("\"target_id\":9"));
	}
}
