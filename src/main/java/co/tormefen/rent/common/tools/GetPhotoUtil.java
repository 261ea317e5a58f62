/*
 * Picture capture spans the activity-result round trip. The chooser starts a gallery or camera
 * intent, and the caller's onActivityResult passes the result into the matching method by request
 * code. That method either copies the picture into the cache or starts the crop activity. The
 * camera's target URI and the crop's output path live in static fields between the start and the
 * result, so each result method reads what the most recent start set.
 */
package co.tormefen.rent.common.tools;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import co.tormefen.rent.R;
import co.tormefen.rent.controller.activity.ImageCropActivity;
import co.tormefen.rent.controller.listener.DialogItemClickListener;
import co.tormefen.rent.controller.utils.AlertDialogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gets a picture from the gallery or the camera, with or without the crop step.
 * <p>
 * Request codes, as the callers' onActivityResult handle them: 1 camera then crop, 2 gallery then
 * crop, 3 camera without crop, 4 gallery without crop, 100 the crop's result. The crop step is
 * ImageCropActivity; on its RESULT_OK the cropped JPEG is at {@link #cropTempOutImgUriStr}.
 * Pictures are handed back as paths of copies in the app's cache folder.
 */
public class GetPhotoUtil {

	private static final int REQUEST_CAMERA_CROP = 1;
	private static final int REQUEST_GALLERY_CROP = 2;
	private static final int REQUEST_CAMERA = 3;
	private static final int REQUEST_GALLERY = 4;
	private static final int REQUEST_CROP = 100;

	/** Path of the file that the last crop step writes. */
	public static String cropTempOutImgUriStr = null;

	/** Where the last camera intent asked the camera to write its picture. */
	private static Uri mCameraUri = null;

	/**
	 * Offers "local album" and "take photo" and starts the one chosen, for a result in the
	 * fragment when one is given, else in the activity.
	 */
	public static DialogFragment showGetPhotoDialog(final FragmentActivity activity, final boolean crop,
			final Fragment fragment) {
		// No dialog is shown for a missing or finishing activity, and null is returned.
		if (activity == null || activity.isFinishing()) {
			return null;
		}
		AlertDialogUtil.AlertDialogParams params = new AlertDialogUtil.AlertDialogParams();
		params.mItems = new String[] { activity.getString(R.string.local_album), activity.getString(R.string.take_photo) };
		params.fragmentManager = activity.getSupportFragmentManager();
		params.fragmentTag = "getPhotoDialog";
		params.mSingleItemsClickListener = new DialogItemClickListener() {
			@Override
			public void onDialogItemClickListener(DialogFragment dialog, int position, Integer n, View item) {
				dialog.dismiss();
				Intent intent;
				int requestCode;
				// Position 0 is the first item, the local album; any other position is the camera.
				if (position == 0) {
					intent = getGalleryIntent(activity);
					requestCode = crop ? REQUEST_GALLERY_CROP : REQUEST_GALLERY;
				} else {
					intent = getCameraIntent(activity);
					requestCode = crop ? REQUEST_CAMERA_CROP : REQUEST_CAMERA;
				}
				// The camera intent is null when no media store entry could be made; the dialog is
				// already dismissed and nothing starts.
				if (intent == null) {
					return;
				}
				// When a fragment is given, the result goes to the fragment's onActivityResult
				// rather than the activity's.
				if (fragment != null) {
					fragment.startActivityForResult(intent, requestCode);
				} else {
					activity.startActivityForResult(intent, requestCode);
				}
			}
		};
		return AlertDialogUtil.singleChoseAlert(activity, params, -1);
	}

	public static Intent getGalleryIntent(Context context) {
		return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	}

	/**
	 * A camera intent that writes the picture to a new media store entry; null when no entry can
	 * be made.
	 */
	public static Intent getCameraIntent(Context context) {
		ContentValues values = new ContentValues();
		// The current time in milliseconds gives each shot its own display name.
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "rent_" + System.currentTimeMillis() + ".jpg");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		try {
			// The insert creates an entry for the camera to write into; its URI is kept statically
			// for takePhotoResult and takePhotoResultNoCrop.
			mCameraUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		} catch (RuntimeException e) {
			// No media store, or no right to write it.
			LogUtils.SystemOut("GetPhotoUtil: " + e);
			mCameraUri = null;
		}
		if (mCameraUri == null) {
			return null;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
		// These flags let the camera app read and write the URI it is handed.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		return intent;
	}

	/** The picked picture (request code 4) as a local path, or null. */
	public static String getPhotoResultNoCrop(Activity activity, Intent data) {
		return getPhotoResultNoCrop(activity, data, false);
	}

	/** As above; compress makes it a JPEG of at most about 900 px and 600 KB. */
	public static String getPhotoResultNoCrop(Activity activity, Intent data, boolean compress) {
		// No data or no URI means the picker returned nothing, for example because the user backed
		// out.
		if (data == null || data.getData() == null) {
			return null;
		}
		return copyToCache(activity, data.getData(), compress);
	}

	/** The camera's picture (request code 3) as a local path, or null. */
	public static String takePhotoResultNoCrop(Activity activity) {
		return takePhotoResultNoCrop(activity, false);
	}

	public static String takePhotoResultNoCrop(Activity activity, boolean compress) {
		// Null when the last camera intent could not be built, or none was.
		if (mCameraUri == null) {
			return null;
		}
		return copyToCache(activity, mCameraUri, compress);
	}

	/** Hands the picked picture (request code 2) on to the crop step. */
	public static void getPhotoResult(Activity activity, Intent data, Fragment fragment) {
		if (data != null && data.getData() != null) {
			startCrop(activity, data.getData(), fragment);
		}
	}

	/** Hands the camera's picture (request code 1) on to the crop step. */
	public static void takePhotoResult(Activity activity, Fragment fragment) {
		if (mCameraUri != null) {
			startCrop(activity, mCameraUri, fragment);
		}
	}

	private static void startCrop(Activity activity, Uri uri, Fragment fragment) {
		// A new timestamped path is made for each crop; the caller reads it from the static field
		// once REQUEST_CROP returns RESULT_OK.
		cropTempOutImgUriStr = new File(cacheDir(activity), "crop_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
		Intent intent = new Intent(activity, ImageCropActivity.class);
		// The source URI and the output path go to ImageCropActivity under the keys "uri" and
		// "tempImageUriPath".
		intent.putExtra("uri", uri);
		intent.putExtra("tempImageUriPath", cropTempOutImgUriStr);
		if (fragment != null) {
			fragment.startActivityForResult(intent, REQUEST_CROP);
		} else {
			activity.startActivityForResult(intent, REQUEST_CROP);
		}
	}

	private static File cacheDir(Context context) {
		// getExternalCacheDir gives null when external storage is not available, and the internal
		// cache is used instead.
		return context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
	}

	/** Copies the content at uri into a new file of the cache folder; its path, or null. */
	private static String copyToCache(Context context, Uri uri, boolean compress) {
		String name = "photo_" + System.currentTimeMillis() + ".jpg";
		File file = new File(cacheDir(context), name);
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			// A provider can return null instead of a stream, and that counts as failure.
			if (in == null) {
				return null;
			}
			out = new FileOutputStream(file);
			byte[] buf = new byte[8 * 1024];
			int n;
			// The copy runs in 8 KB blocks until read reports -1 at the end of the stream.
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} catch (IOException e) {
			LogUtils.SystemOut("GetPhotoUtil: " + e);
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// With compress, the result is whatever path ImageTools.compressImage returns for the
		// copy; without it, the copy's own path.
		return compress ? ImageTools.compressImage(context, file.getAbsolutePath(), name) : file.getAbsolutePath();
	}
}
