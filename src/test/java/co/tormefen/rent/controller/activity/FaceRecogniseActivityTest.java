/*
 * Drives the face check by hand. The front camera is registered with a shadow and the surface
 * callbacks are fired directly. Preview frames are then fed in, with the faces the detector should
 * report primed before each one. A shadowed takePicture hands back a real JPEG, so the activity
 * can crop it, upload it through the stubbed license and upload endpoints, register it, and open
 * MainActivity. The three tests cover a face found, a failed upload, and where the crop lands in
 * the picture.
 */
package co.tormefen.rent.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import co.tormefen.rent.BackendRule;
import co.tormefen.rent.R;

import com.faceplusplus.api.FaceDetecter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

/**
 * The face check after sign-up: the front camera's frames go to the face detector; a picture is taken
 * only when a face is found, then uploaded and registered, and the main screen follows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = FaceRecogniseActivityTest.PictureCamera.class)
public class FaceRecogniseActivityTest {

	/** The camera device: like Robolectric's, but its shutter hands over a real JPEG on the main thread. */
	@Implements(Camera.class)
	public static class PictureCamera extends ShadowCamera {
		/** The picture the next shots hand over; null for a plain grey one. */
		static Bitmap picture;

		/**
		 * The Camera this shadow belongs to; it is passed back to the JPEG callback the way a
		 * device passes its own camera.
		 */
		@RealObject
		Camera camera;

		/**
		 * Replaces the framework shutter; the raw callback is never called.
		 */
		@Implementation
		protected void takePicture(final Camera.ShutterCallback shutter, Camera.PictureCallback raw,
				final Camera.PictureCallback jpeg) {
			// Uses the picture a test has set, otherwise a plain light-grey 480 by 640 bitmap.
			Bitmap shot = picture;
			if (shot == null) {
				shot = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
				shot.eraseColor(Color.LTGRAY);
			}
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Compressed at quality 90, so the activity receives real JPEG bytes it can decode.
			shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
			// Posting the callbacks makes takePicture return first, as on a device; they run only
			// when the main looper is idled.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					// The shutter callback runs before the JPEG callback, matching the order a
					// real camera uses.
					shutter.onShutter();
					jpeg.onPictureTaken(out.toByteArray(), camera);
				}
			});
		}
	}

	@Rule
	public BackendRule backend = new BackendRule();

	/**
	 * The application context is shared by the sign-in, the intents and the upload checks.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void waitsForAFaceThenUploadsItAndOpensTheMainScreen() throws Exception {
		BackendRule.signIn(context, "{\"id\":7,\"gender\":2}");
		// The license tells the activity where to upload; the upload_url points at the upyun/faces
		// path of the stubbed backend, which the assertions below check.
		backend.respond("POST", "upload/license.json", "{\"license\":{\"file_key\":\"face-1\","
				+ "\"upload_url\":\"${base}upyun/faces\",\"params\":{}}}");
		backend.respond("POST", "faces/create.json", "{}");
		final FaceRecogniseActivity activity = openWithFrontCamera();

		// No face: nothing is taken, and the next frame is looked at again.
		showFrame(activity);
		// Runs anything detection posted back to the main thread before the test checks that
		// nothing happened.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertNull(backend.last("POST", "upload/license.json"));

		// The face covers the middle of the frame, from 0.3 to 0.7 of each side.
		showFrame(activity, face(0.3f, 0.3f, 0.7f, 0.7f));
		// A one-element array lets the anonymous callable hand the intent back to the test.
		final Intent[] main = new Intent[1];
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			public Boolean call() {
				main[0] = shadowOf(activity).getNextStartedActivity();
				return main[0] != null;
			}
		});
		assertEquals(MainActivity.class.getName(), main[0].getComponent().getClassName());
		// The afterRegister flag tells MainActivity it is being opened straight after sign-up.
		assertTrue(main[0].getBooleanExtra("afterRegister", false));
		// The picture is sent as a multipart form part named file.
		assertTrue(backend.last("POST", "upyun/faces").body.contains("name=\"file\""));
		// Registration refers to the uploaded picture by the file_key from the license.
		assertTrue(backend.last("POST", "faces/create.json").body.contains("face-1"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aFailedUploadSaysSoAndOpensTheMainScreen() throws Exception {
		// No upload responses are stubbed here; the test expects the failure toast and
		// MainActivity to be opened anyway.
		BackendRule.signIn(context, "{\"id\":7,\"gender\":2}");
		final FaceRecogniseActivity activity = openWithFrontCamera();
		showFrame(activity, face(0.3f, 0.3f, 0.7f, 0.7f));
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
		assertEquals("人脸识别图片上传失败，下次打开应用再次验证.", ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Native graphics mode is needed so that drawing, JPEG compression and decoding work on real
	 * pixels, which the centre-pixel check reads.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theUploadedPictureIsCutAroundTheFace() throws Exception {
		BackendRule.signIn(context, "{\"id\":7,\"gender\":2}");
		backend.respond("POST", "upload/license.json", "{\"license\":{\"file_key\":\"face-1\","
				+ "\"upload_url\":\"${base}upyun/faces\",\"params\":{}}}");
		backend.respond("POST", "faces/create.json", "{}");
		// The sensor takes landscape shots, as its preview frames are: a face in the upper left of
		// the upright frame lies in the lower right of the shot.
		PictureCamera.picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		PictureCamera.picture.eraseColor(Color.LTGRAY);
		// A black box, the default Paint colour, drawn over x 384 to 544 and y 288 to 408. That is
		// 0.6 to 0.85 of 640 and of 480, the mirror of the face at 0.15 to 0.4 in the upright
		// frame: 1 − 0.4 = 0.6 and 1 − 0.15 = 0.85.
		new Canvas(PictureCamera.picture).drawRect(384, 288, 544, 408, new Paint());
		final FaceRecogniseActivity activity = openWithFrontCamera();
		showFrame(activity, face(0.15f, 0.15f, 0.4f, 0.4f));
		BackendRule.idleMainUntil(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
		// Resets the static picture so later shots fall back to the grey default.
		PictureCamera.picture = null;
		// The activity leaves the cropped picture in its external cache under this name, and the
		// test decodes it from there.
		Bitmap sent = BitmapFactory.decodeFile(new File(activity.getExternalCacheDir(), "ca_face_pic").getPath());
		// Light grey has red 204; a centre red below 64 shows the crop is centred on the black box
		// rather than the grey background.
		assertTrue(Color.red(sent.getPixel(sent.getWidth() / 2, sent.getHeight() / 2)) < 64);
	}

	/** Opens the screen as RegistThirdActivity does once the profile is saved, the front camera taking JPEGs. */
	private FaceRecogniseActivity openWithFrontCamera() {
		// Registers a front-facing camera as id 0, so the activity's search for a front camera
		// finds it.
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, front);
		FaceRecogniseActivity activity = Robolectric.buildActivity(FaceRecogniseActivity.class,
				new Intent(context, FaceRecogniseActivity.class)).setup().get();
		SurfaceView surface = (SurfaceView) activity.findViewById(R.id.activity_face_recognise_surfaceview);
		SurfaceHolder holder = surface.getHolder();
		// The fake holder does not fire its callbacks itself, so each one is called by hand:
		// created first, then changed to 480 by 640.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
			// The camera is switched to JPEG output between the two calls, after surfaceCreated
			// and before surfaceChanged.
			Camera.Parameters parameters = activity.mCamera.getParameters();
			parameters.setPictureFormat(ImageFormat.JPEG);
			activity.mCamera.setParameters(parameters);
			callback.surfaceChanged(holder, 0, 480, 640);
		}
		return activity;
	}

	/** Shows the screen one preview frame in which the detector finds these faces, and lets the detection run. */
	private static void showFrame(FaceRecogniseActivity activity, FaceDetecter.Face... faces) {
		// Primes the detector with the faces to report for the next frame; with no arguments it
		// reports none.
		FaceDetecter.setFaces(faces);
		Camera.Size size = activity.mCamera.getParameters().getPreviewSize();
		// A frame of width × height × 3 / 2 bytes, the YUV 4:2:0 size; for a 640 by 480 preview
		// that is 460800 bytes. Its content does not matter, because the primed faces decide the
		// result.
		shadowOf(activity.mCamera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
		// Detection runs on the activity's own handler thread, so that looper is idled to finish
		// it before the method returns.
		shadowOf(activity.detectHandler.getLooper()).idle();
	}

	/**
	 * Coordinates are fractions of the frame, from 0 to 1, as the tests above use them.
	 */
	private static FaceDetecter.Face face(float left, float top, float right, float bottom) {
		FaceDetecter.Face face = new FaceDetecter.Face();
		face.left = left;
		face.top = top;
		face.right = right;
		face.bottom = bottom;
		return face;
	}
}
