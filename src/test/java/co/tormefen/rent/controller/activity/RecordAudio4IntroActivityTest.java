/*
 * Drives the voice-intro recorder under Robolectric against canned backend replies. The first test
 * records, stops and confirms, then checks two hand-offs: the license's file_key reaches the
 * audios POST, and the id that POST returns reaches the user PUT. The second registers no reply
 * for POST audios, so the chain breaks there; the test expects the upload-failed toast and a
 * screen that stays open. Both must sign in before the activity is built. recordAndStop must run
 * before the OK tap, because with nothing recorded that tap only shows a toast.
 */
package co.tormefen.rent.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import co.tormefen.rent.BackendRule;
import co.tormefen.rent.R;
import co.tormefen.rent.controller.utils.ProgressDialogUtil;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Recording the voice intro (from my timeline): record, stop, upload, and bind it to me.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordAudio4IntroActivityTest {

	/**
	 * A fresh backend for each test: respond registers a canned reply per method and path, and
	 * last returns the latest matching request.
	 */
	@Rule
	public BackendRule backend = new BackendRule();

	@Test
	public void aRecordedIntroIsUploadedAndBoundToMe() throws Exception {
		// The assertions on users/7 below can only pass if the ME profile's id is 7.
		BackendRule.signIn(RuntimeEnvironment.getApplication(), MyTimeLineActivityTest.ME);
		// The upload_url is templated on ${base}, so the audio file upload goes to the same
		// backend rule. The file_key 88 is what the audios POST must later carry.
		backend.respond("POST", "upload/license.json", "{\"license\":{\"file_key\":\"88\","
				+ "\"upload_url\":\"${base}upyun/audios\",\"params\":{\"policy\":\"p\"}}}");
		// The id 66 returned here is what the user PUT must send to bind the intro.
		backend.respond("POST", "audios", "{\"data\":{\"id\":66}}");
		backend.respond("PUT", "users/7", "{\"data\":{\"id\":7,\"nick\":\"小美\",\"gender\":1}}");
		final RecordAudio4IntroActivity activity = Robolectric.buildActivity(RecordAudio4IntroActivity.class).setup().get();

		// nothing recorded yet: the code's own check
		activity.findViewById(R.id.activity_record_audio_introduce_ok_btn).performClick();
		// With no recording yet, the OK tap stops at the activity's own file check and sends
		// nothing.
		assertEquals(activity.getString(R.string.audio_file_not_exist), ShadowToast.getTextOfLatestToast());

		recordAndStop(activity);
		View ok = activity.findViewById(R.id.activity_record_audio_introduce_ok_btn);
		// The OK button only needs to be visible once a recording exists.
		assertEquals(View.VISIBLE, ok.getVisibility());
		ok.performClick();
		// Upload, audio creation and the user PUT run off the click asynchronously, so the test
		// polls until the activity finishes rather than asserting at once.
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(backend.last("POST", "audios").body.contains("88"));
		// The first argument prints the PUT body if 66 is missing from it.
		assertTrue(backend.last("PUT", "users/7").body, backend.last("PUT", "users/7").body.contains("66"));
	}

	@Test
	public void aRejectedIntroSaysSoAndClosesTheProgress() throws Exception {
		BackendRule.signIn(RuntimeEnvironment.getApplication(), MyTimeLineActivityTest.ME);
		backend.respond("POST", "upload/license.json", "{\"license\":{\"file_key\":\"88\","
				+ "\"upload_url\":\"${base}upyun/audios\",\"params\":{\"policy\":\"p\"}}}");
		final RecordAudio4IntroActivity activity = Robolectric.buildActivity(RecordAudio4IntroActivity.class).setup().get();
		recordAndStop(activity);
		activity.findViewById(R.id.activity_record_audio_introduce_ok_btn).performClick();
		// The progress dialog is the signal that the chain has ended: the test waits until
		// ProgressDialogUtil holds no dialog.
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ProgressDialogUtil.getProgressDialog() == null;
			}
		});
		assertTrue(ShadowToast.showedToast(activity.getString(R.string.upload_failed_check)));
		// On failure the activity stays open, so the user can try again.
		assertFalse(activity.isFinishing());
	}

	/** Starts a recording, waits until the button offers to end it, and ends it. */
	private static void recordAndStop(final RecordAudio4IntroActivity activity) throws Exception {
		// While recording, the button's label switches to R.string.over. The wait polls for that
		// label because recording may start after the click returns. The second tap then stops the
		// recording.
		final Button record = (Button) activity.findViewById(R.id.activity_record_audio_introduce_start_record_btn);
		record.performClick();
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return record.getText().toString().equals(activity.getString(R.string.over));
			}
		});
		record.performClick();
	}
}
