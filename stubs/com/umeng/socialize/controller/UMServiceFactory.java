/*
 * Stand-in for the Umeng social SDK (sign-in with WeChat), which can't be had here: hands out the sign-in service.
 */
package com.umeng.socialize.controller;

public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService();
	}
}
