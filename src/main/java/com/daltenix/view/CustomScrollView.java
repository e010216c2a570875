/*
 * A ScrollView subclass with no added behaviour. Its type is what ScrollListView stores as its
 * outer scroller.
 */
package com.daltenix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 商品详情的外层 ScrollView，内嵌 ScrollListView
 */
public class CustomScrollView extends ScrollView {

	public CustomScrollView(Context context) {
		super(context);
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
