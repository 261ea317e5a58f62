/*
 * Stand-in for the Alibaba WuKong IM SDK (sign-in), which can't be had here: the signed-in account.
 */
package com.alibaba.wukong.auth;

public class AuthInfo {

	private final long openId;

	AuthInfo(long openId) {
		this.openId = openId;
	}

	public long getOpenId() {
		return openId;
	}
}
