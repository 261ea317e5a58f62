/*
 * Both methods print their argument unchanged on one line and do nothing when the flag is off;
 * SystemJson applies no JSON formatting of its own.
 */
package co.tormefen.rent.common.tools;

import co.tormefen.rent.BuildConfig;

/**
 * Debug output; prints only when BuildConfig.IS_SYSTEM_OUT is set.
 */
public class LogUtils {

	public static void SystemOut(String msg) {
		if (BuildConfig.IS_SYSTEM_OUT) {
			System.out.println(msg);
		}
	}

	public static void SystemJson(String json) {
		if (BuildConfig.IS_SYSTEM_OUT) {
			System.out.println(json);
		}
	}
}
