package com.tandong.bottomview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Stand-in for tandong's BottomView (not served by any registry): a dialog of the given theme
 * that shows the given layout across the bottom of the screen.
 */
public class BottomView {

	private final Dialog dialog;
	private final View view;
	private int animation;

	public BottomView(Context context, int theme, int layout) {
		dialog = new Dialog(context, theme);
		view = LayoutInflater.from(context).inflate(layout, null);
	}

	public void setAnimation(int animation) {
		this.animation = animation;
	}

	public View getView() {
		return view;
	}

	public void showBottomView(boolean canceledOnTouchOutside) {
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		if (animation != 0) {
			window.setWindowAnimations(animation);
		}
		dialog.show();
	}

	public void dismissBottomView() {
		dialog.dismiss();
	}
}
