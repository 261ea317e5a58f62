/*
 * Stand-in for the jsevaluator library (JitPack only, not served here): it hands the script on to Rhino
 * (org.mozilla:rhino) and delivers the script's value, as text, on the main thread; a script that throws
 * delivers the error's message.
 */
package com.evgenii.jsevaluator;

import android.os.Handler;
import android.os.Looper;

import com.evgenii.jsevaluator.interfaces.JsCallback;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;

public class JsEvaluator {

	public JsEvaluator(android.content.Context context) {
	}

	/**
	 * The script runs at once and blocks the calling thread here, unlike the library's
	 * JsEvaluator, which runs it in a WebView.
	 */
	public void evaluate(String js, final JsCallback callback) {
		String value;
		Context rhino = Context.enter();
		try {
			rhino.setOptimizationLevel(-1);
			Scriptable scope = rhino.initStandardObjects();
			value = Context.toString(rhino.evaluateString(scope, js, "script", 1, null));
		} catch (RhinoException e) {
			value = e.getMessage();
		} finally {
			Context.exit();
		}
		final String result = value;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(result);
			}
		});
	}
}
