/*
 * Stand-in for the RenderScript support library (android.support.v8.renderscript), which no registry here
 * serves: a plain-Java replacement for the part the app uses, a Gaussian blur (see ScriptIntrinsicBlur).
 */
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {

	private RenderScript() {
	}

	public static RenderScript create(Context context) {
		return new RenderScript();
	}

	/**
	 * Does nothing here; in the library it releases the context, leaving its objects unusable.
	 */
	public void destroy() {
	}
}
