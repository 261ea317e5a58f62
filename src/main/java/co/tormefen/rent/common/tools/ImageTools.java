/*
 * Shrinks pictures and writes them to files. compressImage reads only the picture's bounds first
 * and passes them to calculateInSampleSize. It then decodes once at that sample size and lowers
 * JPEG quality in memory until the bytes fit, so the file is written a single time. saveBitmap
 * instead writes a bitmap the caller has already decoded. Write errors are printed and swallowed;
 * compressImage signals failure only by returning the path it was given.
 */
package co.tormefen.rent.common.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers: sampling, saving and compressing pictures into files.
 */
public class ImageTools {

	/** Longest side and size in KB that compressImage keeps, the same limits as the crop step. */
	private static final int MAX_SIDE = 900;
	private static final int MAX_KB = 600;

	/**
	 * The largest power of two that keeps the image at least reqWidth x reqHeight, read from the
	 * outWidth/outHeight of the options; 1 when the image is not larger than that.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			int halfHeight = height / 2;
			int halfWidth = width / 2;
			// Doubles while both halves, divided by the factor, stay at or above the requested
			// size, so each side keeps at least that size after decoding. Example: 4000x3000 with
			// 900x900 gives halves 2000 and 1500. Factor 1 passes; factor 2 gives 1000 and 750,
			// and since 750 < 900 the loop stops at 2, decoding to 2000x1500.
			while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/**
	 * Writes the bitmap to dir/name, as PNG when the name ends with ".png", else as JPEG. A null
	 * bitmap writes nothing.
	 */
	public static void saveBitmap(String dir, String name, Bitmap bitmap) {
		if (bitmap == null || dir == null || name == null) {
			return;
		}
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(new File(folder, name), false);
			// The extension check ignores case, so "photo.PNG" is saved as PNG too; the quality of
			// 100 only matters for JPEG.
			if (name.toLowerCase().endsWith(".png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			} else {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			}
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Decodes the picture at path, sampled down to about 900 px on its sides, and writes it as a
	 * JPEG of at most 600 KB into the app's cache folder under name (replacing a file of that
	 * name). Returns the new path, or the given path when the picture can't be read or written.
	 */
	public static String compressImage(Context context, String path, String name) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first decode allocates no pixels; it only fills outWidth and outHeight to size the
		// second decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = calculateInSampleSize(options, MAX_SIDE, MAX_SIDE);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return path;
		}

		int quality = 100;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Sizes use integer division, so up to 1023 bytes over 600 KB still pass. Quality falls
		// 100, 90, ... 10 and stops there even if the JPEG is still larger.
		while (baos.toByteArray().length / 1024 > MAX_KB && quality > 10) {
			quality -= 10;
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		// The encoded bytes already sit in baos, so the bitmap can be freed before the write.
		bitmap.recycle();

		// Falls back to the internal cache when there is no external cache directory.
		File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
		File out = new File(dir, name);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(out, false);
			baos.writeTo(fos);
			fos.flush();
			return out.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return path;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
