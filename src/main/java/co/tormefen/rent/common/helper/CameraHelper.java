/*
 * Opens the first camera that faces a given way and remembers its id in a static field.
 * getPreviewOrientation uses that id to turn the picture upright for the current screen rotation.
 * getOptimalPreviewSize works on its own: it picks a preview size in two passes, first among sizes
 * close to the view's shape, and then among all sizes.
 */
package co.tormefen.rent.common.helper;

import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;

import java.util.List;

/**
 * Opens the device's cameras and picks preview sizes and the orientation of what they record.
 */
@SuppressWarnings("deprecation")
public class CameraHelper {

	/**
	 * Allowed gap between width/height ratios; 1280x720 (1.78) against a 16:9 view passes, while
	 * 640x480 (1.33) does not.
	 */
	private static final double ASPECT_TOLERANCE = 0.1;

	/** Id of the camera that this helper opened last; -1 before any. */
	private static int mOpenedCameraId = -1;

	/** The first front-facing camera, opened; null when there is none or it can't be opened. */
	public static Camera getDefaultFrontFacingCameraInstance() {
		return openFirst(Camera.CameraInfo.CAMERA_FACING_FRONT);
	}

	/** The first back-facing camera, opened; null when there is none or it can't be opened. */
	public static Camera getDefaultCameraInstance() {
		return openFirst(Camera.CameraInfo.CAMERA_FACING_BACK);
	}

	/**
	 * Only the first camera with the wanted facing is tried; if opening it throws, null is
	 * returned without trying later cameras.
	 */
	private static Camera openFirst(int facing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == facing) {
				try {
					Camera camera = Camera.open(i);
					// Recorded so that getPreviewOrientation can read this camera's mounting
					// angle.
					mOpenedCameraId = i;
					return camera;
				} catch (RuntimeException e) {
					// In use by another app, or refused.
					e.printStackTrace();
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * The size whose shape is nearest to a w x h view and whose height is nearest to the view's,
	 * among those within 0.1 of the view's aspect ratio when there are any. Sizes are reported
	 * landscape: unless isLandscape, the view's sides are swapped before the comparison.
	 */
	public static Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h, boolean isLandscape) {
		if (sizes == null || w <= 0 || h <= 0) {
			return null;
		}
		// Example: a portrait view of 1080x1920 gives targetWidth 1920, targetHeight 1080 and a
		// ratio of 1.78. Among sizes 640x480, 1280x720 and 1920x1080, the first is skipped on
		// ratio and 1920x1080 wins with a height difference of 0.
		int targetWidth = isLandscape ? w : Math.max(w, h);
		int targetHeight = isLandscape ? h : Math.min(w, h);
		double targetRatio = (double) targetWidth / targetHeight;

		Camera.Size optimalSize = null;
		double minDiff = Double.MAX_VALUE;
		for (Camera.Size size : sizes) {
			double ratio = (double) size.width / size.height;
			if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) {
				continue;
			}
			// Strict less-than keeps the earlier size when two heights are equally near.
			if (Math.abs(size.height - targetHeight) < minDiff) {
				optimalSize = size;
				minDiff = Math.abs(size.height - targetHeight);
			}
		}
		// No size came within the tolerance, so minDiff is still MAX_VALUE and the nearest height
		// wins whatever its shape. An empty list still ends with null.
		if (optimalSize == null) {
			for (Camera.Size size : sizes) {
				if (Math.abs(size.height - targetHeight) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs(size.height - targetHeight);
				}
			}
		}
		return optimalSize;
	}

	/**
	 * Degrees by which a picture or video of the camera opened last must be turned to stand
	 * upright on the screen as it is now turned; -1 when no camera was opened.
	 */
	public static int getPreviewOrientation(Context context) {
		if (mOpenedCameraId < 0) {
			return -1;
		}
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(mOpenedCameraId, info);

		int degrees = 0;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		switch (wm.getDefaultDisplay().getRotation()) {
			case Surface.ROTATION_90:
				degrees = 90;
				break;
			case Surface.ROTATION_180:
				degrees = 180;
				break;
			case Surface.ROTATION_270:
				degrees = 270;
				break;
			default:
				degrees = 0;
		}
		// The screen turned by degrees means the device turned the other way; the front camera
		// sees that turn mirrored.
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// Example: a front camera mounted at 270 with the screen at ROTATION_90 gives (270 +
			// 90) % 360 = 0. A back camera at 90 with the same rotation gives (90 - 90 + 360) %
			// 360 = 0; adding 360 keeps the value non-negative before the modulo.
			return (info.orientation + degrees) % 360;
		}
		return (info.orientation - degrees + 360) % 360;
	}
}
