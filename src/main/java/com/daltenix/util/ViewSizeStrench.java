/*
 * Reads the screen size in pixels from the display metrics and sets a view's width and/or height
 * in pixels. It reuses the view's current layout params, or new wrap-content ones when it has
 * none, and assigns them back so the view lays out again.
 */
package com.daltenix.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 屏幕尺寸与控件宽高设置
 */
public class ViewSizeStrench {

	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * A view that has no params yet gets plain ViewGroup.LayoutParams, not a parent-specific
	 * subclass.
	 */
	private static ViewGroup.LayoutParams params(View view) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		return lp;
	}

	public static void setHeight(View view, int height) {
		ViewGroup.LayoutParams lp = params(view);
		lp.height = height;
		// The params are assigned back because changing their fields alone does not request a new
		// layout; setLayoutParams does.
		view.setLayoutParams(lp);
	}

	public static void setWidth(View view, int width) {
		ViewGroup.LayoutParams lp = params(view);
		lp.width = width;
		view.setLayoutParams(lp);
	}

	/** 先宽后高 */
	public static void setHeightAndWidth(View view, int width, int height) {
		ViewGroup.LayoutParams lp = params(view);
		lp.width = width;
		lp.height = height;
		view.setLayoutParams(lp);
	}
}
