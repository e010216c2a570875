package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for UMeng analytics (the served 6.0.1 lacks updateOnlineConfig, which the app calls):
 * analytics are an outside service, so every call is a no-op.
 */
public class MobclickAgent {

	public static void updateOnlineConfig(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}
}
