/*
 * Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), which can't be had here: no push server
 * is reached. Registration succeeds with a token made on the device (kept until unregisterPush forgets it);
 * tags are kept on the device. Each result goes to the callback, if any, and, by a broadcast within the
 * app, to its registered XGPushBaseReceiver.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class XGPushManager {

	static final String PREFS = "xg_push";
	static final String KEY_TOKEN = "token";
	static final String KEY_TAGS = "tags";

	public static void registerPush(Context context) {
		registerPush(context, (XGIOperateCallback) null);
	}

	public static void registerPush(Context context, String account) {
		registerPush(context, (XGIOperateCallback) null);
	}

	public static void registerPush(final Context context, final XGIOperateCallback callback) {
		String token = XGPushConfig.getToken(context);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			prefs(context).edit().putString(KEY_TOKEN, token).apply();
		}
		final String registered = token;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onSuccess(registered, 0);
				}
			}
		});
		feedback(context, XGPushBaseReceiver.OPERATION_REGISTER, registered);
	}

	public static void unregisterPush(Context context) {
		prefs(context).edit().remove(KEY_TOKEN).apply();
		feedback(context, XGPushBaseReceiver.OPERATION_UNREGISTER, null);
	}

	public static void setTag(Context context, String tag) {
		Set<String> tags = new HashSet<String>(prefs(context).getStringSet(KEY_TAGS, new HashSet<String>()));
		tags.add(tag);
		prefs(context).edit().putStringSet(KEY_TAGS, tags).apply();
		feedback(context, XGPushBaseReceiver.OPERATION_SET_TAG, tag);
	}

	public static void deleteTag(Context context, String tag) {
		Set<String> tags = new HashSet<String>(prefs(context).getStringSet(KEY_TAGS, new HashSet<String>()));
		tags.remove(tag);
		prefs(context).edit().putStringSet(KEY_TAGS, tags).apply();
		feedback(context, XGPushBaseReceiver.OPERATION_DELETE_TAG, tag);
	}

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static void feedback(Context context, int operation, String value) {
		Intent intent = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK);
		intent.setPackage(context.getPackageName());
		intent.putExtra(XGPushBaseReceiver.EXTRA_OPERATION, operation);
		intent.putExtra(XGPushBaseReceiver.EXTRA_VALUE, value);
		context.sendBroadcast(intent);
	}
}
