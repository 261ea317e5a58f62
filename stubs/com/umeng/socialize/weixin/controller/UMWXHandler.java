/*
 * Stand-in for the Umeng social SDK (sign-in with WeChat), which can't be had here: adds the WeChat
 * platform, without which authorisation fails.
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

public class UMWXHandler {

	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	public void addToSocialSDK() {
		UMSocialService.addPlatform(SHARE_MEDIA.WEIXIN);
	}
}
