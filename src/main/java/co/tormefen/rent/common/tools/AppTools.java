/*
 * Stateless helpers used across the app. Each one reads what it needs from the Context or the
 * arguments it is given and keeps nothing between calls. The system-service lookups assume the
 * service exists. checkOp reaches AppOpsManager through reflection and turns any failure into -1.
 */
package co.tormefen.rent.common.tools;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import co.tormefen.rent.R;
import co.tormefen.rent.pojo.enums.EGender;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Small app-wide helpers: threads, sizes, keyboard, formatting and device state.
 */
public class AppTools {

	/**
	 * AsyncTask.executeOnExecutor exists from API 11 on.
	 */
	public static boolean isSupportThreadPool() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static int getDefaultAvatar(EGender gender) {
		if (gender == null) {
			return R.drawable.avatar_default;
		}
		return gender == EGender.FEMALE ? R.drawable.avatar_f : R.drawable.avatar_m;
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds a positive result to the nearest pixel; 10 dp at density 2.75 gives
		// 27.5 + 0.5, which is 28.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int sp2px(Context context, int spValue) {
		float scale = context.getResources().getDisplayMetrics().scaledDensity;
		// scaledDensity also carries the user's font-size setting, so the same sp value gives more
		// pixels with larger text.
		return (int) (spValue * scale + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		// These are the current display metrics, so width and height swap when the screen turns.
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.heightPixels;
	}

	public static void closeSoftKeyboard(Context context) {
		// Only an Activity has a focused view to take the token from; any other context does
		// nothing.
		if (context instanceof Activity) {
			View focus = ((Activity) context).getCurrentFocus();
			if (focus != null) {
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
			}
		}
	}

	public static void openSoftKeyboard(View view) {
		// Focus comes first because showSoftInput acts on the view that has focus.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	public static String numberToString2Decimal(double number) {
		// Locale.US keeps "." as the decimal mark on every device; 3.456 gives "3.46".
		return String.format(Locale.US, "%.2f", number);
	}

	public static String get32UUID() {
		// The 36-character UUID text without its four hyphens leaves 32 hex characters.
		return UUID.randomUUID().toString().replace("-", "");
	}

	public static <T> T[] mergerArrays(T[] first, T[] second) {
		// copyOf keeps the runtime type of first's array, so the result can hold the elements of
		// both arrays.
		T[] result = Arrays.copyOf(first, first.length + second.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		return result;
	}

	/**
	 * The distance between the two users when both positions are known and it is within km,
	 * else the other user's area text.
	 */
	public static String getAreaLocation(String area, String ouArea0, String ouArea1, Double ouLat, Double ouLng,
			String cuArea0, String cuArea1, Double cuLat, Double cuLng, double km) {
		// If any coordinate of either user is missing, the area text is returned.
		if (ouLat == null || ouLng == null || cuLat == null || cuLng == null) {
			return area;
		}
		float[] meters = new float[1];
		Location.distanceBetween(ouLat, ouLng, cuLat, cuLng, meters);
		// meters is in metres and km in kilometres. For 2345 m with km 5, 2.345 is not above 5, so
		// the result is "2.3km"; with km 2 the area text is returned.
		if (meters[0] / 1000 > km) {
			return area;
		}
		return String.format(Locale.US, "%.1fkm", meters[0] / 1000);
	}

	/**
	 * The channel name from the UMENG_CHANNEL meta-data, as RentApi sends it.
	 */
	public static String getAppChannel(Context context) throws PackageManager.NameNotFoundException {
		ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
				PackageManager.GET_META_DATA);
		Bundle metaData = info.metaData;
		// metaData is null when the application declares no meta-data at all.
		if (metaData == null || metaData.get("UMENG_CHANNEL") == null) {
			return null;
		}
		// valueOf is used because a numeric-looking meta-data value is stored in the Bundle as a
		// number rather than a String.
		return String.valueOf(metaData.get("UMENG_CHANNEL"));
	}

	/**
	 * The app-op mode for this app (0 allowed, above 0 refused), or -1 when it can't be read.
	 */
	public static int checkOp(Context context, int op) {
		AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
		try {
			// The method is looked up at run time; any failure to find or call it, or a null
			// manager, ends in -1.
			Method method = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
			return (Integer) method.invoke(manager, op, context.getApplicationInfo().uid, context.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * Turns "\\uXXXX" escapes into their characters.
	 */
	public static String unicodeEsc2Unicode(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < text.length()) {
			if (text.startsWith("\\u", i) && i + 6 <= text.length()) {
				try {
					sb.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
					i += 6;
					continue;
				} catch (NumberFormatException e) {
					// not an escape, copied as it is
				}
			}
			sb.append(text.charAt(i));
			i++;
		}
		return sb.toString();
	}

	public static boolean isNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// isAvailable says whether a connection is possible, not whether one is established.
		return info != null && info.isAvailable();
	}

	public static boolean appIsOnForeground(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// The list can be null, and it is treated as not in the foreground.
		List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			// Only the process named like the package counts; other processes of the app are not
			// checked.
			if (process.processName.equals(context.getPackageName())) {
				return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}
}
