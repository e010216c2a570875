package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for handmark's Android-PullToRefresh base view (not served by any registry).
 * A vertical layout around the refreshable view: a vertical drag that starts at the top of the
 * content and goes down past a few touch slops calls onPullDownToRefresh, one that starts at the
 * bottom and goes up calls onPullUpToRefresh (as the mode allows). The header or footer label
 * shows until onRefreshComplete. Children given in a layout go into the refreshable view.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Lacks the library's MANUAL_REFRESH_ONLY mode.
	 */
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean start() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean end() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	protected final TextView header;
	protected final TextView footer;
	private final T refreshableView;
	private final int touchSlop;
	/**
	 * The layout's ptrMode attribute is never read here, as it is by the library, so only setMode
	 * changes this default.
	 */
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> listener;
	private float downY;
	private boolean fromStart;
	private boolean dragging;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = label(context, "下拉刷新");
		footer = label(context, "上拉加载更多");
		refreshableView = createRefreshableView(context, attrs);
		addHeader(header);
		super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		super.addView(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private static TextView label(Context context, String text) {
		TextView label = new TextView(context);
		label.setText(text);
		label.setGravity(Gravity.CENTER);
		label.setPadding(0, 20, 0, 20);
		label.setVisibility(GONE);
		return label;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	/** Puts the pull-down label above the content; a list puts it in its own header row. */
	protected void addHeader(TextView header) {
		super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (refreshableView instanceof ViewGroup && !(refreshableView instanceof AdapterView)) {
			((ViewGroup) refreshableView).addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	public boolean isHeaderShown() {
		return header.getVisibility() == VISIBLE;
	}

	public void onRefreshComplete() {
		header.setVisibility(GONE);
		footer.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			dragging = false;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			float dy = event.getY() - downY;
			if (dy > touchSlop && mode.start() && isReadyForPullStart()) {
				fromStart = dragging = true;
			} else if (dy < -touchSlop && mode.end() && isReadyForPullEnd()) {
				fromStart = false;
				dragging = true;
			}
		}
		return dragging;
	}

	/**
	 * Unlike the library, the content does not slide with the finger. Only the header or footer
	 * label appears, and a refresh needs a pull of more than three touch slops rather than the
	 * height of the library's header.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mode == Mode.DISABLED) {
			return false;
		}
		float dy = event.getY() - downY;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = event.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				if (dragging) {
					TextView label = fromStart ? header : footer;
					label.setText(Math.abs(dy) > 3 * touchSlop ? "松开刷新" : fromStart ? "下拉刷新" : "上拉加载更多");
					label.setVisibility(VISIBLE);
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (dragging && Math.abs(dy) > 3 * touchSlop && listener != null) {
					(fromStart ? header : footer).setText("正在刷新…");
					if (fromStart) {
						listener.onPullDownToRefresh(this);
					} else {
						listener.onPullUpToRefresh(this);
					}
				} else {
					onRefreshComplete();
				}
				dragging = false;
				return true;
			default:
				dragging = false;
				onRefreshComplete();
				return true;
		}
	}
}
