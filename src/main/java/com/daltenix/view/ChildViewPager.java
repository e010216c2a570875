/*
 * A ViewPager for use inside a vertical scroller that reports taps. On down it stops all ancestors
 * from intercepting. Once a move is more vertical than horizontal, it gives interception back so
 * the outer container can scroll. An up that stays within the touch slop on both axes counts as a
 * tap. performClick covers clicks that arrive without touch events.
 */
package com.daltenix.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 嵌在列表/滚动视图中的广告 ViewPager：横向拖动时不让父控件拦截，轻点时回调 onSingleTouch
 */
public class ChildViewPager extends ViewPager {

	public interface OnSingleTouchListener {
		void onSingleTouch();
	}

	private OnSingleTouchListener onSingleTouchListener;
	private float downX;
	private float downY;
	/**
	 * Scaled touch-slop distance, in pixels, below which movement still counts as a tap.
	 */
	private final int touchSlop;

	public ChildViewPager(Context context) {
		this(context, null);
	}

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnSingleTouchListener(OnSingleTouchListener listener) {
		this.onSingleTouchListener = listener;
		setClickable(listener != null); // 无触摸的点击(performClick)也送到这里
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			// The request travels up the whole parent chain, so every ancestor stays out until it
			// is released.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Compares the total movement since down. 30px down and 10px across releases the
			// parent; 10px down and 30px across keeps it blocked.
			if (Math.abs(event.getY() - downY) > Math.abs(event.getX() - downX)) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		case MotionEvent.ACTION_UP:
			// Both axes must stay under the slop. With a slop of 16, a drift of 10px across and
			// 20px down is not a tap.
			if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop
					&& onSingleTouchListener != null) {
				onSingleTouchListener.onSingleTouch();
			}
			break;
		}
		// Paging still goes through ViewPager after the tap check, so a tap never blocks the
		// pager's own handling.
		return super.onTouchEvent(event);
	}

	/** 无触摸事件的点击(如辅助功能)同样当作轻点 */
	@Override
	public boolean performClick() {
		if (onSingleTouchListener != null) {
			onSingleTouchListener.onSingleTouch();
		}
		return super.performClick();
	}
}
