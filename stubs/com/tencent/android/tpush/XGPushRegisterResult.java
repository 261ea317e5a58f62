/*
 * Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), which can't be had here: the result of
 * a registration, holding the device's token.
 */
package com.tencent.android.tpush;

public class XGPushRegisterResult {

	private final String token;

	public XGPushRegisterResult(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}
}
