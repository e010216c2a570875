/*
 * A drag control: a centre button with a halo sits at four fifths of the height, with home and
 * unlock targets flush with the left and right edges. onLayout computes every position and hit
 * rectangle when the bounds change, and it must run before touches because the rectangles are
 * built there. A down in the button's horizontal band starts tracking; moves drag the button,
 * clamped to a circle of half the view width, and light a target whose zone it enters. On release
 * the last position is tested against both zones, a hit vibrates and sends message 2 or 1 to the
 * handler from setMainHandler, and the button slides back.
 */
package com.daltenix.lock;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daltenix.blueberry.R;
import com.daltenix.util.ToolUtil;

/***
 * 锁屏界面
 * 
 * 
 */
public class LockView extends ViewGroup implements View.OnClickListener {
	private final static String TAG = "LockView";
	private Context mContext;
	/**
	 * Set from the r and b passed to onLayout and used as the view's width and height.
	 */
	private int mWidth, mHight;
	/**
	 * Release and highlight zones, as wide as the light image and as tall as the home or unlock
	 * icon, centred on the button's row at the left and right edges.
	 */
	private Rect HomeRect, UnlockRect;

	/* 屏幕宽度的一半以及中心控件的上下边界 */
	private int mScreenHalfWidth;
	private int mCenterViewTop, mCenterViewBottom, mAlphaViewTop,
			mAlphaViewBottom;

	/* 中心按钮以及背景图片 */
	private ImageView mCenterView, mAlphaView;

	/**
	 * Full-width strip over the button's rows; a down anywhere in it, not only on the button,
	 * starts a drag.
	 */
	private Rect mCenterViewRect;
	/**
	 * Receives messages 1 and 2 from doTriggerEvent; null until setMainHandler is called, so it
	 * must be set before a release lands in either zone.
	 */
	private Handler mainHandler = null;

	/* 锁屏展开之后的那两个按钮信息 */
	private RelativeLayout mHomeLayout, mUnLockLayout;
	/**
	 * Half the measured size of the light image; it sets the width of both edge layouts and both
	 * zones.
	 */
	private int mLightViewHalfWidth, mLightViewHalfHeight;
	private ImageView mUnlockLightView, mHomeLightView;
	private ImageView mHomeView, mUnlockView;
	/**
	 * Halves of fixed 20 by 26 dp sizes rather than measured values; they set the icons' layout
	 * boxes and the zone heights.
	 */
	private int mHomeViewHalfWidth, mHomeViewHalfHeight;
	private int mUnlockViewHalfWidth, mUnlockViewHalfHeight;
	private int mCenterViewWidth, mCenterViewHeight;
	private int mAlphaViewWidth, mAlphaViewHeight;

	/* 中心按钮最后一次移动到的位置 */
	private float mx, my;

	/**
	 * True from a down inside mCenterViewRect until the next up or cancel; gates move handling in
	 * onTouchEvent.
	 */
	private boolean mTracking = false;
	TranslateAnimation mBackAnimation = null;

	/**
	 * Children are created here, but their sizes and positions wait for the first onLayout.
	 */
	public LockView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		mContext = context;
		initViews(context);
		// Shows the halo and prepares its fade for the initial idle state.
		onAnimationStart();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Recomputes only when the bounds change, so a plain relayout keeps the current positions.
		if (changed == true) {
			// r and b stand for width and height, which holds when the view's left and top are 0.
			mWidth = r;
			mHight = b;
			/* 锁屏内数值计算 *****************/
			mScreenHalfWidth = mWidth >> 1;
			getViewMeasure();
			// The button's row is centred at 4/5 of the height: with height 1000 and a 60 px
			// button, top is 770 and bottom 830.
			mCenterViewTop = mHight * 4 / 5 - (mCenterViewHeight >> 1);
			mCenterViewBottom = mHight * 4 / 5 + (mCenterViewHeight >> 1);
			mAlphaViewTop = mHight * 4 / 5 - (mAlphaViewHeight >> 1);
			mAlphaViewBottom = mHight * 4 / 5 + (mAlphaViewHeight >> 1);
			// Order matters: the layout calls and the rectangles read the bounds computed just
			// above, and getChildViewRect needs mLightViewHalfWidth from getViewMeasure.
			setChildViewLayout();
			setActivatedViewLayout();
			getChildViewRect();
			mCenterViewRect = new Rect(0, mCenterViewTop, mWidth,
					mCenterViewBottom);
		}

	}

	/**
	 * Measures children with no limits, then mostly replaces the results with fixed dp sizes; only
	 * the light image keeps its measured size, which decides how wide the side zones are.
	 */
	private void getViewMeasure() {
		mAlphaView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mAlphaViewWidth = ToolUtil.dip2px(mContext, 110);
		mAlphaViewHeight = ToolUtil.dip2px(mContext, 110);

		mCenterView.measure(
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mCenterViewWidth = ToolUtil.dip2px(mContext, 30);
		mCenterViewHeight = ToolUtil.dip2px(mContext, 30);

		mHomeView.measure(
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHomeViewHalfWidth = ToolUtil.dip2px(mContext, 20) >> 1;
		mHomeViewHalfHeight = ToolUtil.dip2px(mContext, 26) >> 1;

		mUnlockView.measure(
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mUnlockViewHalfWidth = ToolUtil.dip2px(mContext, 20) >> 1;
		mUnlockViewHalfHeight = ToolUtil.dip2px(mContext, 26) >> 1;

		// 扩展出来的那两块有色部位
		mHomeLightView.measure(
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mLightViewHalfWidth = mHomeLightView.getMeasuredWidth() >> 1;
		mLightViewHalfHeight = mHomeLightView.getMeasuredHeight() >> 1;

		// 扩展的响应区域
		mHomeLayout.measure(
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mUnLockLayout.measure(
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	}

	// 响应区域置于屏幕左右外边缘
	private void setActivatedViewLayout() {
		// Each edge layout is light-image sized and vertically centred on the button's centre
		// line, mCenterViewTop plus half the button height.
		mHomeLayout.layout(
				0,
				mCenterViewTop + mCenterViewHeight / 2 - mLightViewHalfHeight,
				mLightViewHalfWidth * 2, mCenterViewBottom - mCenterViewHeight
						/ 2 + mLightViewHalfHeight);
		mUnLockLayout.layout(mWidth - mLightViewHalfWidth * 2, mCenterViewTop
				+ mCenterViewHeight / 2 - mLightViewHalfHeight, mWidth,
				mCenterViewBottom - mCenterViewHeight / 2
						+ mLightViewHalfHeight);

	}

	// 布局各个控件
	private void setChildViewLayout() {
		// Halo and button are centred on the half width; the home and unlock icons sit flush with
		// the left and right edges on the same centre line.
		mAlphaView.layout(mScreenHalfWidth - mAlphaViewWidth / 2, mAlphaViewTop,
				mScreenHalfWidth + mAlphaViewWidth / 2, mAlphaViewBottom);
		mCenterView.layout(mScreenHalfWidth - mCenterViewWidth / 2,
				mCenterViewTop, mScreenHalfWidth + mCenterViewWidth / 2,
				mCenterViewBottom);
		mHomeView.layout(
				0,
				mCenterViewTop + mCenterViewHeight / 2 - mHomeViewHalfHeight,
				mHomeViewHalfWidth * 2, mCenterViewBottom - mCenterViewHeight
						/ 2 + mHomeViewHalfHeight);
		mUnlockView.layout(mWidth - mUnlockViewHalfWidth * 2, mCenterViewTop
				+ mCenterViewHeight / 2 - mUnlockViewHalfHeight, mWidth,
				mCenterViewBottom - mCenterViewHeight / 2
						+ mUnlockViewHalfHeight);

	}

	private void getChildViewRect() {
		// Zones take their width from the light image and their height from the icons: with a 60
		// px button at top 770 and a 52 px icon, each spans y 774 to 826.
		HomeRect = new Rect(0, mCenterViewTop + mCenterViewHeight / 2
				- mHomeViewHalfHeight, mLightViewHalfWidth * 2,
				mCenterViewBottom - mCenterViewHeight / 2
						+ mHomeViewHalfHeight);
		UnlockRect = new Rect(mWidth - mLightViewHalfWidth * 2, mCenterViewTop
				+ mCenterViewHeight / 2 - mUnlockViewHalfHeight, mWidth,
				mCenterViewBottom - mCenterViewHeight / 2
						+ mUnlockViewHalfHeight);
	}

	/**
	 * Child order is halo, button, home layout, unlock layout; later children draw on top, so the
	 * edge layouts sit above the button.
	 */
	private void initViews(Context context) {
		// CenterIcon 中心按钮初始化
		mAlphaView = new ImageView(context);
		mAlphaView.setImageResource(R.drawable.lock_center_alpha);
		setViewsLayout(mAlphaView);
		mAlphaView.setVisibility(View.INVISIBLE);

		mCenterView = new ImageView(context);
		mCenterView.setBackgroundResource(R.drawable.lock_center_img);
		setViewsLayout(mCenterView);
		mCenterView.setVisibility(View.VISIBLE);

		// HomeRect 位置参数以及样式设置
		mHomeLayout = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams homeBgParam = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// -1 equals RelativeLayout.TRUE, so the rule centres the child in its layout.
		homeBgParam.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		addView(mHomeLayout);

		mHomeView = new ImageView(context);
		mHomeView.setBackgroundResource(R.drawable.home);
		mHomeView.setScaleType(ImageView.ScaleType.CENTER);
		RelativeLayout.LayoutParams homeParam = new RelativeLayout.LayoutParams(
				ToolUtil.dip2px(mContext, 26), ToolUtil.dip2px(mContext, 26));
		homeParam.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		mHomeLayout.addView(mHomeView, homeParam);
		mHomeView.setVisibility(View.VISIBLE);

		mHomeLightView = new ImageView(context);
		setLightDrawable(mHomeLightView);
		// Added after the icon, so inside each layout the light draws over it; it stays hidden
		// until the button enters that zone.
		mHomeLayout.addView(mHomeLightView, homeBgParam);
		mHomeLightView.setVisibility(View.INVISIBLE);

		// UnlockRect 位置参数以及样式设置
		mUnLockLayout = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams unlockBgParam = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		unlockBgParam.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		addView(mUnLockLayout);

		mUnlockView = new ImageView(context);
		mUnlockView.setBackgroundResource(R.drawable.unlock);
		mUnlockView.setScaleType(ImageView.ScaleType.CENTER);
		RelativeLayout.LayoutParams unlockParam = new RelativeLayout.LayoutParams(
				ToolUtil.dip2px(mContext, 20), ToolUtil.dip2px(mContext, 26));
		unlockParam.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		mUnLockLayout.addView(mUnlockView, unlockParam);
		mUnlockView.setVisibility(View.VISIBLE);

		mUnlockLightView = new ImageView(context);
		setLightDrawable(mUnlockLightView);
		mUnLockLayout.addView(mUnlockLightView, unlockBgParam);
		mUnlockLightView.setVisibility(View.INVISIBLE);
	}

	private void setLightDrawable(ImageView img) {
		img.setImageResource(R.drawable.light);
	}

	/**
	 * Shortcut that adds the image to this view group at its content size.
	 */
	private void setViewsLayout(ImageView image) {
		setViewsLayout(null, image, 0, 0);

	}

	/**
	 * The given width and height replace WRAP_CONTENT only when both are non-zero; a null root
	 * adds the image to this view group.
	 */
	private void setViewsLayout(RelativeLayout root, ImageView image, int width,
			int height) {

		image.setScaleType(ImageView.ScaleType.CENTER);
		android.view.ViewGroup.LayoutParams imgParam = new android.view.ViewGroup.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if (width != 0 && height != 0) {
			imgParam.width = width;
			imgParam.height = height;
		}
		image.setLayoutParams(imgParam);
		if (root != null) {
			root.addView(image);

		} else {
			addView(image);
		}

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only a down inside mCenterViewRect is intercepted; moves and other downs pass through.
		final int action = ev.getAction();
		final float x = ev.getX();
		final float y = ev.getY();

		boolean result = false;
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			break;

		case MotionEvent.ACTION_DOWN:
			// Returning true routes the rest of the gesture to onTouchEvent; the drag origin
			// resets to the button's resting centre, so a release with no move is tested at that
			// point.
			if (mCenterViewRect.contains((int) x, (int) y)) {
				mTracking = true;
				mx = mScreenHalfWidth;
				my = mCenterViewTop + (mCenterViewHeight >> 1);
				// Stops the fade and hides the halo while dragging; resetMoveView brings both
				// back.
				onAnimationEnd();
				mAlphaView.setVisibility(View.INVISIBLE);
				result = true;
				break;
			}
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		boolean bProcessed = false;
		if (mTracking) {
			final int action = event.getAction();
			final float x = event.getX();
			final float y = event.getY();
			switch (action) {
			case MotionEvent.ACTION_MOVE:
				setTargetViewVisible(x, y);
				handleMoveView(x, y);
				break;
			// Cancel runs the same path as up, zone test included; the test uses the last position
			// from handleMoveView, not this event's coordinates.
			case MotionEvent.ACTION_CANCEL:// fall through
			case MotionEvent.ACTION_UP:
				mTracking = false;
				doTriggerEvent(mx, my);
				resetMoveView();
				break;
			}
		}
		// Staying true while tracking keeps later events of the gesture coming here; once tracking
		// ends, the result falls to View's default handling.
		if (mTracking || super.onTouchEvent(event)) {
			bProcessed = true;
		}
		return bProcessed;

	}

	/**
	 * Squared distance; callers take the square root.
	 */
	private float dist2(float dx, float dy) {
		return dx * dx + dy * dy;
	}

	/**
	 * Keeps the button within a circle of radius half the view width around its resting centre;
	 * getTop is the layout top, which setX and setY do not change.
	 */
	private void handleMoveView(float x, float y) {
		final int mHalfCenterViewWidth = mCenterViewWidth >> 1;
		int Radius = mWidth / 2;
		// A point past the radius is pulled back along its ray: width 1080 gives radius 540 and
		// centre (540, 800), and a touch at (540, 1400) is 600 away, so it scales by 540/600 to
		// (540, 1340).
		if (Math.sqrt(dist2(x - mScreenHalfWidth,
				y - (mCenterView.getTop() + mCenterViewWidth / 2))) > Radius) {
			// Math.sqrt(dist2(dx, dy))求两点之间的距离
			double distance = Math.sqrt(dist2(x - mScreenHalfWidth, y
					- (mCenterView.getTop() + mHalfCenterViewWidth)));
			// 按半径与距离之比缩放坐标差值，把触点拉回到圆周上
			x = (float) ((Radius / distance) * (x - mScreenHalfWidth)
					+ mScreenHalfWidth);
			// 其实与上式同理 但是他所需要的边界视中心ICON的top值
			y = (float) ((Radius / distance) * (y - (mCenterView
					.getTop() + mHalfCenterViewWidth))
					+ mCenterView.getTop() + mHalfCenterViewWidth);
		}

		// Stored for doTriggerEvent and the slide-back start; setX and setY move by translation,
		// so the layout bounds stay put.
		mx = x;
		my = y;
		mCenterView.setX((int) x - mCenterView.getWidth() / 2);
		mCenterView.setY((int) y - mCenterView.getHeight() / 2);
		ShowLightView(x, y);
		invalidate();

	}

	/**
	 * Home is tested first; a hit vibrates, hides that icon and sends message 2 for home or 1 for
	 * unlock, while a release outside both zones only snaps back.
	 */
	private void doTriggerEvent(float x, float y) {
		if (HomeRect.contains((int) x, (int) y)) {
			onAnimationEnd();
			setTargetViewInvisible(mHomeView);
			virbate();
			mainHandler.obtainMessage(2).sendToTarget();
		} else if (UnlockRect.contains((int) x, (int) y)) {
			onAnimationEnd();
			setTargetViewInvisible(mUnlockView);
			virbate();
			mainHandler.obtainMessage(1).sendToTarget();
		}

	}

	/**
	 * Each call switches on at most one light; leaving both zones hides both lights and shows the
	 * button again.
	 */
	private void ShowLightView(float x, float y) {
		if (HomeRect.contains((int) x, (int) y)) {

			setLightVisible(mHomeLightView);
		} else if (UnlockRect.contains((int) x, (int) y)) {

			setLightVisible(mUnlockLightView);
		} else {

			setLightInvisible();
		}

	}

	private void setLightVisible(ImageView view) {
		view.setVisibility(View.VISIBLE);
		mCenterView.setVisibility(View.INVISIBLE);
	}

	private void setLightInvisible() {
		View[] mActivatedViews = { mHomeLightView, mUnlockLightView };
		for (View view : mActivatedViews) {
			view.setVisibility(View.INVISIBLE);
		}
		mCenterView.setVisibility(View.VISIBLE);

	}

	private void setTargetViewInvisible(ImageView img) {
		img.setVisibility(View.INVISIBLE);
	}

	private void setTargetViewVisible(float x, float y) {
		if (Math.sqrt(dist2(x - mScreenHalfWidth,
				y - (mCenterView.getTop() + mCenterViewWidth / 2))) > mAlphaViewHeight / 4) {
		}
	}

	/**
	 * setX and setY first put the button back at rest; the translation then starts at the release
	 * offset and ends at zero, so the button appears to slide back over 400 ms.
	 */
	private void resetMoveView() {

		mCenterView.setX(mWidth / 2 - mCenterViewWidth / 2);
		mCenterView.setY(mCenterView.getTop() + mCenterViewHeight / 2
				- mCenterViewHeight / 2);
		// Brings the halo back for the idle state.
		onAnimationStart();
		// With a 60 px button at top 770, width 1080 and release at (1000, 800): fromX is 460,
		// fromY is 800 - 770 - 30 = 0, and both end at 0 because getTop equals mCenterViewTop.
		mBackAnimation = new TranslateAnimation(mx - mWidth / 2, 0, my
				- mCenterViewTop - mCenterView.getWidth() / 2,
				mCenterView.getTop() + mCenterViewHeight / 2
						- mCenterViewHeight / 2 - mCenterViewTop);
		mBackAnimation.setDuration(400);
		mCenterView.startAnimation(mBackAnimation);
		invalidate();

	}

	/**
	 * Must be called before the first release in a zone.
	 */
	public void setMainHandler(Handler handler) {
		this.mainHandler = handler;

	}

	/** 震动 */
	private void virbate() {
		// A 200 ms pulse; Vibrator.vibrate needs the VIBRATE permission.
		Vibrator vibrator = (Vibrator) mContext.getSystemService(
				Context.VIBRATOR_SERVICE);
		vibrator.vibrate(200);

	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Halo fade from alpha 0 to 1 over 2000 ms; set to null by onAnimationEnd, so onAnimationStart
	 * builds a fresh one.
	 */
	private AlphaAnimation alpha;

	/**
	 * Overrides View's callback and is also called directly when a drag starts or a zone is hit;
	 * it drops the fade and clears the halo's animation.
	 */
	@Override
	protected void onAnimationEnd() {
		super.onAnimationEnd();
		if (alpha != null) {
			alpha = null;
		}
		mAlphaView.setAnimation(null);
	}

	@Override
	protected void onAnimationStart() {
		super.onAnimationStart();
		mAlphaView.setVisibility(View.VISIBLE);
		if (alpha == null) {
			alpha = new AlphaAnimation(0, 1);
			alpha.setDuration(2000);
		}
		// -1 is Animation.INFINITE, so the fade repeats without end.
		alpha.setRepeatCount(-1);
	}

}
