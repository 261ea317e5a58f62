/*
 * Checks that RenderHelper.blurBitmap blurs a 20×4 image that is black on its left half and white
 * on its right. The pixels on either side of the edge must turn into greys, ordered dark to light.
 * The width must stay 20, and the source bitmap must stay unchanged.
 */
package co.tormefen.rent.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * RenderHelper.blurBitmap through the RenderScript stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RenderHelperTest {

	@Test
	public void blurBitmapSoftensASharpEdge() {
		Bitmap source = Bitmap.createBitmap(20, 4, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 20; x++) {
			for (int y = 0; y < 4; y++) {
				source.setPixel(x, y, x < 10 ? Color.BLACK : Color.WHITE);
			}
		}

		Bitmap blurred = RenderHelper.blurBitmap(source, RuntimeEnvironment.getApplication(), 3f);

		assertEquals(20, blurred.getWidth());
		int left = Color.red(blurred.getPixel(9, 2));
		int right = Color.red(blurred.getPixel(10, 2));
		// Both values lying strictly between 0 and 255 proves that colour was mixed across the
		// edge between x = 9 and x = 10.
		assertTrue(left + " " + right, left > 0 && left < right && right < 255);
		assertEquals(Color.BLACK, source.getPixel(9, 2));
	}
}
