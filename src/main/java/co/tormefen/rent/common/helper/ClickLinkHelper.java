/*
 * Turns each URL in the text into a colored clickable span that opens the address in
 * WebViewActivity, and returns the input unchanged if building the spans throws.
 */
package co.tormefen.rent.common.helper;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;

import co.tormefen.rent.controller.activity.WebViewActivity;
import co.tormefen.rent.view.customview.MyColorClickableSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClickLinkHelper {
	/**
	 * Group 1 needs whitespace or the start of the text before the scheme, so a URL joined to a
	 * word before it is skipped; group 2 runs to the next whitespace.
	 */
	public final static Pattern URL_PATTERN = Pattern
			.compile("(\\s|\\n|^)(\\w+://[^\\s\\n]+)");

	public static CharSequence replace(CharSequence text,
			final Context mContext, int myColor) {
		Spannable sp = null;
		try {
			sp = new SpannableStringBuilder(text);
			Matcher matcher = URL_PATTERN.matcher(text);
			while (matcher.find()) {
				// The match includes the leading space or newline taken by group 1, so when one is
				// present both the span and the Url extra begin with it.
				final String url = new String(text.subSequence(matcher.start(),
						matcher.end()).toString());
				sp.setSpan(new MyColorClickableSpan(myColor) {
					@Override
					public void onClick(View widget) {
						if (mContext != null) {
							Intent it = new Intent(mContext,
									WebViewActivity.class);
							it.putExtra("Url", url);
							mContext.startActivity(it);
						}
					}

				}, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			}
		} catch (Exception e) {
			sp = null;
		}
		return sp != null ? sp : text;
	}
}
