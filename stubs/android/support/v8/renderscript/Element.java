/*
 * Stand-in for the RenderScript support library (android.support.v8.renderscript), which no registry here
 * serves: the pixel format; only 8-bit RGBA (U8_4) is used.
 */
package android.support.v8.renderscript;

public class Element {

	private static final Element U8_4 = new Element();

	private Element() {
	}

	/**
	 * Ignores rs and gives one shared instance; the library caches one per RenderScript context.
	 */
	public static Element U8_4(RenderScript rs) {
		return U8_4;
	}
}
