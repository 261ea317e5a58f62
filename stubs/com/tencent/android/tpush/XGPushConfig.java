/*
 * Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), which can't be had here: its settings.
 * The token is the one XGPushManager made on the device, or null when not registered.
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

	public static void enableDebug(Context context, boolean debug) {
	}

	public static void setInstallChannel(Context context, String channel) {
	}

	public static String getToken(Context context) {
		return XGPushManager.prefs(context).getString(XGPushManager.KEY_TOKEN, null);
	}
}
