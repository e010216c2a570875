/*
 * Keeps one boolean per page key in its own preferences file. A key never set reads false.
 * setIsGuided stores true with a synchronous commit, and nothing here resets it.
 */
package com.daltenix.util;

import android.content.Context;

/**
 * 记录各页面的引导图是否已经看过
 */
public class MyPreferences {

	private static final String NAME = "guide_info";

	public static boolean activityIsGuided(Context context, String key) {
		return context.getSharedPreferences(NAME, ToolUtil.getSharePreferenceMode()).getBoolean(key, false);
	}

	public static void setIsGuided(Context context, String key) {
		context.getSharedPreferences(NAME, ToolUtil.getSharePreferenceMode()).edit().putBoolean(key, true).commit();
	}
}
