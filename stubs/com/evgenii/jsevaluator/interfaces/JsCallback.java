/*
 * Stand-in for the jsevaluator library (JitPack only, not served here): the result of a script.
 */
package com.evgenii.jsevaluator.interfaces;

public interface JsCallback {
	void onResult(String result);
}
