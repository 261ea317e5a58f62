/*
 * Stand-in for android-gif-drawable's GifDrawable: the served AAR needs a native library that the JVM can't
 * load. This one shows the first frame, decoded with BitmapFactory, and throws IOException when the file
 * can't be read, isn't a GIF or can't be decoded.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends BitmapDrawable {

	public GifDrawable(String filePath) throws IOException {
		// It never animates, unlike the library's GifDrawable, which plays the GIF's frames in
		// turn.
		super((Resources) null, decode(filePath));
	}

	private static Bitmap decode(String filePath) throws IOException {
		byte[] signature = new byte[4];
		InputStream in = new FileInputStream(filePath);
		try {
			if (in.read(signature) != 4 || !"GIF8".equals(new String(signature, "US-ASCII"))) {
				throw new IOException(filePath + " is not a GIF");
			}
		} finally {
			in.close();
		}
		Bitmap bitmap = BitmapFactory.decodeFile(filePath);
		if (bitmap == null) {
			throw new IOException("cannot decode " + filePath);
		}
		return bitmap;
	}
}
