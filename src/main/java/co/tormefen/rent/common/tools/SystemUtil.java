/*
 * Thin wrappers that fetch their service or setting afresh from the given context on every call.
 */
package co.tormefen.rent.common.tools;

import android.content.ClipboardManager;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device ids and system services.
 */
public class SystemUtil {

	/**
	 * The telephony device id, or null where the app may not read it.
	 */
	public static String getDeviceId(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Reading the device id needs the phone-state permission; without it the
			// SecurityException is caught and null is returned.
			return tm.getDeviceId();
		} catch (SecurityException e) {
			return null;
		}
	}

	public static String getAndroidId(Context context) {
		// Reads the Android id from secure settings through the context's content resolver.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static ClipboardManager getSystemClipboardManager(Context context) {
		return (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
	}
}
