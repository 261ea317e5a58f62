/*
 * Widget helpers that return quietly when given a null edit text, context or view.
 */
package co.tormefen.rent.common.tools;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Small helpers for widgets: coloured error messages on edit texts and hiding the soft keyboard.
 */
public class UiWidgetUtil {

	/**
	 * Shows msg as the edit text's error, drawn in the given colour (the default error popup text
	 * is white on a light background).
	 */
	public static void setEditTextErrorWithColor(EditText editText, int color, String msg) {
		if (editText == null) {
			return;
		}
		// A null message clears any error already shown; no empty span is built.
		if (msg == null) {
			editText.setError(null);
			return;
		}
		SpannableString error = new SpannableString(msg);
		// The colour span runs from 0 to the message length, so every character takes the colour.
		error.setSpan(new ForegroundColorSpan(color), 0, msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		editText.setError(error);
	}

	/**
	 * Hides the soft keyboard shown for the window that holds view.
	 */
	public static void hideSoftInput(Context context, View view) {
		if (context == null || view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// Flag 0 asks for no special hide mode; the call is skipped when the input method
			// service is unavailable.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
