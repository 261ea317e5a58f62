/*
 * Fetches a URL over HTTP on the calling thread into a cache file named by the URL's MD5. The
 * local path is written to ContentsPreference only after the whole body has been copied.
 */
package co.tormefen.rent.common.tools;

import android.content.Context;

import co.tormefen.rent.model.preference.ContentsPreference;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file into the app's cache folder (synchronously, off the main thread) and records
 * its local path under the URL in ContentsPreference.
 */
public class DownloadFileUtil {

	private static DownloadFileUtil instance;
	private Context mContext;

	private DownloadFileUtil(Context context) {
		// The application context keeps the long-lived instance from holding on to an activity.
		mContext = context.getApplicationContext();
	}

	public static synchronized DownloadFileUtil getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadFileUtil(context);
		}
		return instance;
	}

	public void download(String url) {
		File dir = new File(mContext.getCacheDir(), "downloads");
		dir.mkdirs();
		String name = url.substring(url.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		// The file name is the URL's MD5 plus the extension of the last path segment.
		// ".../voice/a.mp3" gives "<md5>.mp3", and a segment without a dot gets no extension.
		File file = new File(dir, MD5Util.getStringMD5(url) + (dot >= 0 ? name.substring(dot) : ""));
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Any status other than 200 returns without writing or recording anything.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			ContentsPreference.getInstance(mContext).setNetFileLocalPath(url, file.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
			// A failed copy deletes the partial file, so no path is ever recorded for it.
			file.delete();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
