/*
 * Stand-in for the Umeng social SDK (sign-in with WeChat), which can't be had here: the platforms the app names.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN
}
