package com.tencent.android.tpush;

/**
 * Stand-in for Tencent XG push's registration result (the SDK is not served by any registry).
 */
public class XGPushRegisterResult {

	private final String token;
	private final String account;

	XGPushRegisterResult(String token, String account) {
		this.token = token;
		this.account = account;
	}

	public String getToken() {
		return token;
	}

	@Override
	public String toString() {
		return "XGPushRegisterResult [token=" + token + ", account=" + account + "]";
	}
}
