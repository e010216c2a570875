package com.iflytek.cloud;

/**
 * Stand-in for iFlytek speech's engine start-up listener (the SDK is not served by any registry).
 */
public interface InitListener {

	void onInit(int code);
}
