/*
 * Keeps only the application context, so an instance does not keep an activity alive.
 */
package com.daltenix.view;

import android.content.Context;

/**
 * 手势密码工具，随应用创建，保存应用上下文
 */
public class LockPatternUtils {

	private final Context mContext;

	public LockPatternUtils(Context context) {
		mContext = context.getApplicationContext();
	}
}
