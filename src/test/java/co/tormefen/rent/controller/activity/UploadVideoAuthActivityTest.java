/*
 * Records and submits a verification video the way the timeline's video preview opens
 * UploadVideoAuthActivity: with onlyVideoFlag set and a cover photo name already supplied. The
 * test registers a back camera and a high-quality camcorder profile so RecordVideoActivity can set
 * up its preview and recorder. It writes known bytes at the recorder's output path and ends
 * recording through the max-duration info event. The recorder's result is then fed back to the
 * upload screen. Finally it waits for the upload and the button change, submits, and checks the
 * upload body and the user-verifies request.
 */
package co.tormefen.rent.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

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
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;

/**
 * Video verification as my timeline's video preview opens it (the photo already stored): a clip
 * recorded with Robolectric's camera and recorder, uploaded and submitted.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadVideoAuthActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	@Test
	public void aRecordedVideoIsUploadedAndSubmitted() throws Exception {
		BackendRule.signIn(RuntimeEnvironment.getApplication(), MyTimeLineActivityTest.ME);
		backend.respond("GET", "user-verifies", "{\"data\":[]}");
		backend.respond("POST", "upload/license.json", "{\"license\":{\"file_key\":\"808\","
				+ "\"upload_url\":\"${base}upyun/video\",\"params\":{\"policy\":\"p\"}}}");
		backend.respond("POST", "user-verifies", "{\"data\":{\"id\":2}}");
		// The cover name passed in videoPhotoFanme must appear in the submitted body as cover.jpg.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadVideoAuthActivity.class)
				.putExtra("onlyVideoFlag", true).putExtra("videoPhotoFanme", "cover.jpg");
		final UploadVideoAuthActivity activity = Robolectric.buildActivity(UploadVideoAuthActivity.class, intent).setup().get();
		activity.findViewById(R.id.activity_upload_video_auth_start_record_video_layout).performClick();
		// The start-record tap launches the recorder, and that intent is later the key for its
		// result.
		Intent record = shadowOf(activity).getNextStartedActivity();

		// Camera 0 is registered as back-facing, with a QUALITY_HIGH profile under the same id, so
		// the recorder has a camera and profile to configure from.
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH,
				ShadowCamcorderProfile.createProfile(5, 2, 8, 2000000, 24, 640, 480, 3, 96000, 44100, 1, 2));
		RecordVideoActivity recorder = Robolectric.buildActivity(RecordVideoActivity.class, record).setup().get();
		SurfaceView view = (SurfaceView) recorder.findViewById(R.id.activity_record_video_preview_sv);
		SurfaceHolder holder = view.getHolder();
		// The surface callbacks are called directly so the recorder sees a ready, sized surface
		// before the start button is pressed.
		recorder.surfaceCreated(holder);
		recorder.surfaceChanged(holder, 0, 480, 640);
		recorder.findViewById(R.id.activity_record_video_start).performClick();
		// mMediaRecorder is read straight from the activity to reach its shadow, which exposes the
		// output path and the registered info listener.
		MediaRecorder mr = recorder.mMediaRecorder;
		File clip = new File(shadowOf(mr).getOutputPath());
		// Known content is written at the output path so the later storage upload body can be
		// matched against it.
		Files.write(clip.toPath(), "five-seconds".getBytes(StandardCharsets.UTF_8));
		// Firing the max-duration info through the recorder's own listener ends the recording
		// without running a timer.
		shadowOf(mr).getInfoListener().onInfo(mr, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
		recorder.findViewById(R.id.activity_record_video_ok_btn).performClick();
		assertTrue(recorder.isFinishing());

		// The recorder's result code and intent are handed back as the answer to the original
		// record intent.
		shadowOf(activity).receiveResult(record, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Reads the activity's fields directly. The wait ends only when the status text
				// reports success and the submit button has switched to the auth_now label.
				return "上传成功".equals(activity.videoUploadStatusTv.getText().toString())
						&& activity.getString(R.string.auth_now).equals(activity.submitBtn.getText().toString());
			}
		});
		activity.findViewById(R.id.activity_upload_video_auth_submit_btn).performClick();
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		});
		assertTrue(backend.last("POST", "upyun/video").body.contains("five-seconds"));
		String body = backend.last("POST", "user-verifies").body;
		// The submission must tie file key 808 to video_upload_id and carry the cover name.
		assertTrue(body, body.contains("\"video_upload_id\":\"808\"") && body.contains("cover.jpg"));
	}
}
