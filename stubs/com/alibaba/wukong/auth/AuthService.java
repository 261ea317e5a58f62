/*
 * Stand-in for the Alibaba WuKong IM SDK's sign-in service, which can't be had here: no IM server is
 * reached. Login succeeds with an AuthInfo for the openId it was given, and fails when a parameter is
 * missing. The signed-in account is kept (getSignedIn) for a test to read.
 */
package com.alibaba.wukong.auth;

import com.alibaba.wukong.Callback;

public class AuthService {

	private volatile AuthInfo signedIn;

	public void login(ALoginParam param, Callback<AuthInfo> callback) {
		if (param == null || isEmpty(param.domain) || param.openId == null || isEmpty(param.signature)
				|| param.timestamp == null || isEmpty(param.nonce)) {
			callback.onException("-1", "login parameters missing");
			return;
		}
		signedIn = new AuthInfo(param.openId);
		callback.onSuccess(signedIn);
	}

	public AuthInfo getSignedIn() {
		return signedIn;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
