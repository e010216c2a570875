/*
 * List that measures itself to its full content height with an oversized AT_MOST spec, so the
 * outer CustomScrollView does the scrolling. setParentScrollView only stores the reference.
 */
package com.daltenix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在 CustomScrollView 里的 ListView：全部展开，由外层滚动
 */
public class ScrollListView extends ListView {
	private CustomScrollView mParentScrollView;

	public ScrollListView(Context context) {
		super(context);
	}

	public ScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setParentScrollView(CustomScrollView parentScrollView) {
		mParentScrollView = parentScrollView;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The shift keeps the size inside the 30 bits that MeasureSpec leaves below its mode bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
