/*
 * Stand-in for the Umeng social SDK's sign-in service (WeChat authorisation), which can't be had here.
 * No WeChat app or server is reached: authorisation completes with the uid and token that a test or a run
 * has set with setSignIn (and getPlatformInfo then answers with the profile given there), and is cancelled
 * when none is set. Answers arrive on the main thread, as they do after returning from WeChat.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UMSocialService {

	static final Set<SHARE_MEDIA> platforms = new HashSet<SHARE_MEDIA>();

	private static String signInUid;
	private static String signInToken;
	private static Map<String, Object> signInProfile;

	/** Sets the account that the next authorisations sign in with; a null uid makes them cancel. */
	public static void setSignIn(String uid, String accessToken, Map<String, Object> profile) {
		signInUid = uid;
		signInToken = accessToken;
		signInProfile = profile;
	}

	public static void addPlatform(SHARE_MEDIA platform) {
		platforms.add(platform);
	}

	public void doOauthVerify(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		final String uid = signInUid;
		final String token = signInToken;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!platforms.contains(platform)) {
					listener.onError(new SocializeException(platform + " is not added"), platform);
				} else if (uid == null) {
					listener.onCancel(platform);
				} else {
					Bundle value = new Bundle();
					value.putString("uid", uid);
					value.putString("access_token", token);
					listener.onComplete(value, platform);
				}
			}
		});
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform, final SocializeListeners.UMDataListener listener) {
		listener.onStart();
		if (signInUid == null) {
			return;
		}
		final Map<String, Object> info = new HashMap<String, Object>();
		if (signInProfile != null) {
			info.putAll(signInProfile);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(200, info);
			}
		});
	}
}
