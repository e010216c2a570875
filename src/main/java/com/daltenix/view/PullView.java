/*
 * Swipe panel whose content follows the finger sideways and that sends a message to a static
 * Handler on release. It intercepts only from the first move, so plain taps still reach child
 * views. A release more than a third of the width to the right sends MSG_UNLOCK; to the left it
 * sends MSG_OPEN_AD. Shorter swipes, or a cancel, only snap the content back.
 */
package com.daltenix.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 锁屏滑动面板：向右滑过三分之一宽度发消息 1(解锁)，向左滑过三分之一宽度发消息 2(打开广告)。
 * 设置了文字或图案密码时 setTouchable(false) 关闭滑动。
 */
public class PullView extends RelativeLayout {

	private static final int MSG_UNLOCK = 1;
	private static final int MSG_OPEN_AD = 2;

	/**
	 * Static, so one handler serves every instance; a swipe before setHandler sends nothing.
	 */
	private static Handler mHandler;
	private boolean touchable = true;
	private float downX;

	public PullView(Context context) {
		super(context);
	}

	public PullView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static void setHandler(Handler handler) {
		mHandler = handler;
	}

	public void setTouchable(boolean touchable) {
		this.touchable = touchable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!touchable) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Recorded here because once a later move is intercepted, onTouchEvent never receives
			// this down.
			downX = event.getX();
		}
		return event.getAction() == MotionEvent.ACTION_MOVE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!touchable) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// The scroll offset is opposite to finger movement, so a finger moving right gives a
			// negative x and the content follows it.
			scrollTo((int) (downX - event.getX()), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float dx = event.getX() - downX;
			scrollTo(0, 0);
			if (mHandler != null && event.getAction() == MotionEvent.ACTION_UP) {
				// With a width of 900, dx above 300 unlocks, dx below -300 opens the ad, and
				// anything in between only snaps back.
				if (dx > getWidth() / 3f) {
					mHandler.sendEmptyMessage(MSG_UNLOCK);
				} else if (dx < -getWidth() / 3f) {
					mHandler.sendEmptyMessage(MSG_OPEN_AD);
				}
			}
			break;
		}
		return true;
	}
}
