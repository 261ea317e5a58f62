/*
 * Marks mobile-style phone numbers in the text as colored clickable spans that open the dialer
 * with the number filled in, and returns the input unchanged if building the spans throws.
 */
package co.tormefen.rent.common.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;

import co.tormefen.rent.view.customview.MyColorClickableSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClickPhoneNumHelper {
	/**
	 * Matches 11 digits: a 1, then one of 3, 4, 5, 7 or 8, then nine more digits; with no
	 * boundaries it also matches the first such 11 digits inside a longer run of digits.
	 */
	public static Pattern PHONE_NUM_PATTERN = Pattern
			.compile("(13[0-9]|14[0-9]|15[0-9]|17[0-9]|18[0-9])\\d{8}");

	public static CharSequence replace(CharSequence text,
			final Context mContext, int myColor) {
		Spannable sp = null;
		try {
			sp = new SpannableStringBuilder(text);

			Matcher matcher = PHONE_NUM_PATTERN.matcher(text);
			while (matcher.find()) {
				final String phoneNum = new String(text.subSequence(
						matcher.start(), matcher.end()).toString());
				sp.setSpan(new MyColorClickableSpan(myColor) {
					@Override
					public void onClick(View widget) {
						if (mContext != null) {
							
							Uri uri = Uri.parse("tel:"+phoneNum);
							// ACTION_DIAL only fills in the dialer and the user places the call,
							// so no call permission is needed.
							Intent callIntent = new Intent(Intent.ACTION_DIAL,uri);
							mContext.startActivity(callIntent);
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
