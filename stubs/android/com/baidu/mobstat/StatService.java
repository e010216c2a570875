package com.baidu.mobstat;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Stand-in for Baidu mobile statistics (not served by any registry): page statistics are an
 * outside service, so every call is a no-op.
 */
public class StatService {

	public static void setAppChannel(Context context, String channel, boolean withActivation) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Fragment fragment) {
	}

	public static void onPause(Fragment fragment) {
	}
}
