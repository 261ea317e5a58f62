/*
 * Stand-in for the Umeng update SDK (com.umeng.update.UmengUpdateAgent), which can't be had here.
 * The update service is an outside service: every call is a no-op, so no update is ever offered.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void silentUpdate(Context context) {
	}
}
