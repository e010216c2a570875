package com.daltenix.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.daltenix.blueberry.R;

/**
 * Creating an instance immediately shows a centered toast with white 16sp text on a black
 * background, padded by the exit_toast dimensions. No duration is set, so the toast uses the Toast
 * default, which is the short duration. The constructor leaves the public fields unassigned.
 */
public class LMToast {

	public Context context;
	public String str;

	public LMToast(Context context, String str) {
		Resources r = context.getResources();
		Toast toast = new Toast(context);
		final TextView textView = new TextView(context);
		textView.setText(str);
		textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		// Horizontal padding is applied to left and right, vertical padding to top and bottom.
		textView.setPadding((int) r.getDimension(R.dimen.exit_toast_padding_h),
				(int) r.getDimension(R.dimen.exit_toast_padding_v),
				(int) r.getDimension(R.dimen.exit_toast_padding_h),
				(int) r.getDimension(R.dimen.exit_toast_padding_v));
		textView.setTextColor(r.getColor(R.color.white));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		textView.setBackgroundColor(r.getColor(R.color.black));
		toast.setView(textView);
		toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0,
				0);
		toast.show();
	}

}
