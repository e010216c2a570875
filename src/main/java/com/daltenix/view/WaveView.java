/*
 * Fills one sine period across the full width, closed down to the bottom edge, in a
 * half-transparent blue.
 */
package com.daltenix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 闪屏底部的波浪图形
 */
public class WaveView extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();

	public WaveView(Context context) {
		this(context, null);
	}

	public WaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.argb(0x80, 0x33, 0x66, 0xcc));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		mPath.reset();
		mPath.moveTo(0, h);
		for (int x = 0; x <= w; x += 4) {
			// h/2 and h/4 use integer division: with h = 100 the centre line is at 50 and the
			// amplitude is 25, so the crest sits at y = 25 a quarter of the way across. Math.max
			// avoids dividing by zero when the width is still 0.
			mPath.lineTo(x, (float) (h / 2 + h / 4 * Math.sin(2 * Math.PI * x / Math.max(w, 1))));
		}
		mPath.lineTo(w, h);
		mPath.close();
		canvas.drawPath(mPath, mPaint);
	}
}
