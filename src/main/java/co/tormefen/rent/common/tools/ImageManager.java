/*
 * Loads pictures through three layers. On the calling thread, the memory LruCache is checked. A
 * LoadTask on the shared executor then tries the disk cache, and otherwise downloads and decodes,
 * sampling to the screen's longer side. Back on the main thread the bitmap enters the memory
 * cache, and it is shown only if the view's tag still equals its URL. The disk cache keeps the raw
 * downloaded bytes, not the sampled bitmap, and the singleton shares both caches across all
 * callers.
 */
package co.tormefen.rent.common.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.widget.ImageView;

import co.tormefen.rent.R;
import co.tormefen.rent.common.helper.ExecutorHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads pictures from their URLs into image views off the main thread, through a memory cache
 * and a disk cache in the app's cache folder.
 * <p>
 * A view is tied to the last URL asked for it by its tag: displayImage sets the tag to the URL,
 * and a finished load is shown only while the tag still holds it. Callers that show a placeholder
 * themselves set the tag to the placeholder's id, so a late load can't cover it. A
 * {@link LoadImgProgress} stored under the view's tag R.id.loadImgProgressKey hears the download's
 * progress in percent.
 */
public class ImageManager {

	/** Hears a download's progress: s[0] is the percent done ("0" to "100"), or "fail". */
	public interface LoadImgProgress {
		void onProgressUpdate(String... s);
	}

	private static ImageManager mInstance = null;

	public LruCache<String, Bitmap> mMemoryCache;
	public DiskCache mDiskCache;

	private int mMaxSide;

	private ImageManager(Context context) {
		// An eighth of the heap, counted in KB.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// A 1080x1920 ARGB_8888 bitmap is 8294400 bytes, which counts as 8100 KB.
				return bitmap.getByteCount() / 1024;
			}
		};
		mDiskCache = new DiskCache(new File(context.getCacheDir(), "images"));
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// The longer side is used as the bound so that a picture fits the screen in either
		// orientation.
		mMaxSide = Math.max(dm.widthPixels, dm.heightPixels);
	}

	public static ImageManager from(Context context) {
		if (mInstance == null) {
			// The application context is used so that the shared instance never holds an activity.
			mInstance = new ImageManager(context.getApplicationContext());
		}
		return mInstance;
	}

	/**
	 * Shows the picture at url in imageView. Until it arrives the view shows placeholderRes (a
	 * drawable or a colour id); -1 or 0 leaves the view's present image.
	 */
	public void displayImage(ImageView imageView, String url, int placeholderRes) {
		if (imageView == null) {
			return;
		}
		// The tag is set before any return, even for a null URL, so a load still running for an
		// earlier URL will not be shown in this view.
		imageView.setTag(url);
		// A null URL is not looked up, because LruCache rejects null keys.
		Bitmap bitmap = url != null ? mMemoryCache.get(url) : null;
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// Only positive ids are resources, so -1 and 0 leave the current image.
		if (placeholderRes > 0) {
			imageView.setImageResource(placeholderRes);
		}
		if (url == null || url.length() == 0) {
			return;
		}
		Object progress = imageView.getTag(R.id.loadImgProgressKey);
		// The progress listener is read once, when the load starts.
		new LoadTask(imageView, url, progress instanceof LoadImgProgress ? (LoadImgProgress) progress : null)
				.executeOnExecutor(ExecutorHelper.getExecutorService());
	}

	/** Decodes the bytes, sampled down to about the screen's size. */
	private Bitmap decode(byte[] data) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The first pass only fills outWidth and outHeight and allocates no pixels.
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		// The sample size comes from ImageTools for a mMaxSide-by-mMaxSide bound; the second pass
		// decodes the pixels at that size.
		options.inSampleSize = ImageTools.calculateInSampleSize(options, mMaxSide, mMaxSide);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/** Fetches url, reporting the percent read when the length is known. */
	private static byte[] download(String url, LoadImgProgress progress) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		InputStream in = null;
		try {
			// Any status from 300 up becomes an IOException, which the task logs as a failed load.
			if (conn.getResponseCode() >= 300) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
			}
			// The length is -1 when unknown; the buffer then starts at 32 KB and no progress is
			// reported.
			int length = conn.getContentLength();
			in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream(length > 0 ? length : 32 * 1024);
			byte[] buf = new byte[8 * 1024];
			int n;
			int lastPercent = -1;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				if (progress != null && length > 0) {
					// The long arithmetic avoids overflow for bodies over about 21 MB. For
					// example, 40960 of 102400 bytes gives 40.
					int percent = (int) (out.size() * 100L / length);
					// Only changed values are sent, and 100 is held back so that it is reported
					// only after a successful decode.
					if (percent != lastPercent && percent < 100) {
						lastPercent = percent;
						progress.onProgressUpdate(String.valueOf(percent));
					}
				}
			}
			return out.toByteArray();
		} finally {
			if (in != null) {
				in.close();
			}
			conn.disconnect();
		}
	}

	/**
	 * One load for one view. It keeps the URL it was started for so that onPostExecute can compare
	 * it with the view's current tag.
	 */
	private class LoadTask extends AsyncTask<Void, Void, Bitmap> {
		ImageView imageView;
		String url;
		LoadImgProgress progress;

		LoadTask(ImageView imageView, String url, LoadImgProgress progress) {
			this.imageView = imageView;
			this.url = url;
			this.progress = progress;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			Bitmap bitmap = mDiskCache.get(url);
			if (bitmap != null) {
				return bitmap;
			}
			try {
				byte[] data = download(url, progress);
				bitmap = decode(data);
				// Only bytes that decode are written to disk, so a later disk hit will not hold
				// undecodable data.
				if (bitmap != null) {
					mDiskCache.put(url, data);
				}
			} catch (IOException e) {
				LogUtils.SystemOut("ImageManager: " + e);
			}
			// A download failure or an undecodable body leaves null, which onPostExecute reports
			// as "fail".
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (progress != null) {
				progress.onProgressUpdate(bitmap != null ? "100" : "fail");
			}
			if (bitmap == null) {
				return;
			}
			// The bitmap is cached even when the view has moved on, so a later displayImage for
			// this URL is served from memory.
			mMemoryCache.put(url, bitmap);
			// The tag may by now be another URL or a placeholder id; in either case the view is
			// left alone.
			if (url.equals(imageView.getTag())) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}

	/** Pictures kept as files named by the MD5 of their URLs. */
	public class DiskCache {
		private File mDir;

		DiskCache(File dir) {
			mDir = dir;
		}

		private File fileOf(String url) {
			// The file name is the URL's MD5 with no extension, the same key that get and put both
			// use.
			return new File(mDir, MD5Util.getStringMD5(url));
		}

		/** The cached picture of url, or null. */
		public Bitmap get(String url) {
			File file = fileOf(url);
			if (!file.exists()) {
				return null;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getPath(), options);
			options.inSampleSize = ImageTools.calculateInSampleSize(options, mMaxSide, mMaxSide);
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(file.getPath(), options);
		}

		void put(String url, byte[] data) {
			// The directory is created on the first write; if it can't be made, the picture is
			// just not cached.
			if (!mDir.exists() && !mDir.mkdirs()) {
				return;
			}
			// Written beside and renamed, so a reader never meets a half-written file.
			File tmp = new File(mDir, fileOf(url).getName() + ".tmp");
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(tmp);
				fos.write(data);
				fos.close();
				// Clearing fos after the close keeps the finally block from closing the stream a
				// second time.
				fos = null;
				tmp.renameTo(fileOf(url));
			} catch (IOException e) {
				LogUtils.SystemOut("ImageManager: " + e);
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
}
