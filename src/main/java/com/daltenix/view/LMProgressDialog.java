/*
 * Centered loading dialog that shows an animated image and an optional message. The message from
 * the constructor is kept in mText and applied again each time the dialog is shown, and the image
 * animation starts on every show. Pressing back always closes it.
 */
package com.daltenix.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltenix.blueberry.R;

public class LMProgressDialog extends Dialog {

	private TextView mMessageView;

	private ImageView mImageView;

	private String mText;

	public LMProgressDialog(Context context) {
		this(context, "");
	}

	public LMProgressDialog(Context context, String strMessage) {
		this(context, R.style.loading_dialog, strMessage);
	}

	private LMProgressDialog(Context context, int theme, String strMessage) {
		super(context, theme);
		mText = strMessage;
		setContentView(R.layout.loading_dialog);
		// Changes the window's current attributes directly to center the dialog.
		getWindow().getAttributes().gravity = Gravity.CENTER;
		mMessageView = (TextView) findViewById(R.id.tipTextView);
		mImageView = (ImageView) findViewById(R.id.img);
		if (null != mMessageView && !TextUtils.isEmpty(strMessage)) {
			mMessageView.setText(strMessage);
		}
		setOnShowListener(new OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				// The layout's img view must hold an AnimationDrawable as its image, or this cast
				// fails when the dialog is shown.
				AnimationDrawable animationDrawable = (AnimationDrawable) mImageView
						.getDrawable();
				// mText is fixed at construction, so if it is non-empty it replaces any text set
				// through setMessage on the next show.
				if (!TextUtils.isEmpty(mText)) {
					mMessageView.setText(mText);
				}
				animationDrawable.start();
			}
		});
	}

	public void setMessage(String message) {
		// Empty messages are ignored, so the previous text stays.
		if (null != mMessageView && !TextUtils.isEmpty(message)) {
			mMessageView.setText(message);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// intentionally does nothing; the animation is started in onShow
	}

	@Override
	public void setOnDismissListener(OnDismissListener listener) {
		super.setOnDismissListener(listener);
		// Runs when a listener is registered, not at dismissal.
		if (null != mImageView) {
			mImageView.clearAnimation();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super only cancels when the dialog is cancelable; this dismiss closes it in every case.
		dismiss();
	}

}
