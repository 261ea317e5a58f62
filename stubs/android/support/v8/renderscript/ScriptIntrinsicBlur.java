/*
 * Stand-in for the RenderScript support library (android.support.v8.renderscript), which no registry here
 * serves: a Gaussian blur done in Java, one horizontal and one vertical pass over each ARGB channel, edges
 * clamped. The radius must lie in (0, 25].
 */
package android.support.v8.renderscript;

public class ScriptIntrinsicBlur {

	private float radius = 5f;
	private Allocation input;

	private ScriptIntrinsicBlur() {
	}

	/**
	 * Ignores element; the library throws unless it is U8_4 or U8.
	 */
	public static ScriptIntrinsicBlur create(RenderScript rs, Element element) {
		return new ScriptIntrinsicBlur();
	}

	public void setRadius(float radius) {
		if (radius <= 0 || radius > 25) {
			throw new IllegalArgumentException("radius out of range (0 < r <= 25)");
		}
		this.radius = radius;
	}

	public void setInput(Allocation input) {
		this.input = input;
	}

	/**
	 * Blurs in Java with a kernel of sigma radius / 2, e.g. 11 taps at radius 5, so pixels can
	 * differ from the library's intrinsic.
	 */
	public void forEach(Allocation output) {
		if (input == null || output.width != input.width || output.height != input.height) {
			throw new IllegalArgumentException("input and output allocations differ");
		}
		float[] kernel = kernel();
		int[] rows = new int[input.pixels.length];
		pass(input.pixels, rows, input.width, input.height, kernel, true);
		pass(rows, output.pixels, input.width, input.height, kernel, false);
	}

	private float[] kernel() {
		int r = (int) Math.ceil(radius);
		double sigma = radius / 2.0;
		float[] kernel = new float[2 * r + 1];
		float sum = 0;
		for (int i = -r; i <= r; i++) {
			kernel[i + r] = (float) Math.exp(-(i * i) / (2 * sigma * sigma));
			sum += kernel[i + r];
		}
		for (int i = 0; i < kernel.length; i++) {
			kernel[i] /= sum;
		}
		return kernel;
	}

	private static void pass(int[] src, int[] dst, int width, int height, float[] kernel, boolean horizontal) {
		int r = kernel.length / 2;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				float a = 0, red = 0, green = 0, blue = 0;
				for (int k = -r; k <= r; k++) {
					int sx = horizontal ? Math.min(width - 1, Math.max(0, x + k)) : x;
					int sy = horizontal ? y : Math.min(height - 1, Math.max(0, y + k));
					int c = src[sy * width + sx];
					float w = kernel[k + r];
					a += w * (c >>> 24);
					red += w * ((c >> 16) & 0xff);
					green += w * ((c >> 8) & 0xff);
					blue += w * (c & 0xff);
				}
				dst[y * width + x] = (Math.round(a) << 24) | (Math.round(red) << 16) | (Math.round(green) << 8) | Math.round(blue);
			}
		}
	}
}
