/*
 * Builds and immediately shows a toast whose view is a centred TextView with padding read from
 * dimension resources, white text and a fixed background colour. Creating the object is all it
 * takes. No reference is kept.
 */
package com.daltenix.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.daltenix.blueberry.R;

public class CustomToast {

	@SuppressWarnings("deprecation")
	public CustomToast(Context context, String string) {
		Resources resources = context.getResources();
		Toast toast = new Toast(context);
		TextView mTv = new TextView(context);
		mTv.setText(string);
		mTv.setGravity(Gravity.CENTER);
		mTv.setPadding(
				(int)resources.getDimension(R.dimen.exit_toast_padding_h),
				(int)resources.getDimension(R.dimen.exit_toast_padding_v),
				(int)resources.getDimension(R.dimen.exit_toast_padding_h),
				(int)resources.getDimension(R.dimen.exit_toast_padding_v));
		mTv.setTextColor(resources.getColor(R.color.white));
		// Text size is in dip, so it scales with screen density rather than with the user's font
		// setting.
		mTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		mTv.setBackgroundColor(Color.parseColor("#FDC519"));
		toast.setView(mTv);
		toast.show();
	}
}
