/*
 * Converts sp to pixels and rounds to the nearest pixel: 13sp at a scale of 1.5 gives 19.5 + 0.5,
 * so 20.
 */
package com.daltenix.util;

import android.content.Context;

/**
 * 尺寸单位换算
 */
public class DisplayUtil {

	public static int sp2px(Context context, float spValue) {
		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}
}
