/*
 * Lists province, city or district names as plain TextViews built in code rather than inflated,
 * and recycles them through convertView.
 */
package com.daltenix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltenix.blueberry.R;
import com.daltenix.post.MyListItem;
import com.daltenix.util.ToolUtil;

import java.util.List;

/**
 * 省/市/区选择弹出列表
 */
public class CitylistAdapter extends BaseAdapter {
	private Context mContext;
	private List<MyListItem> mList;

	public CitylistAdapter(Context context, List<MyListItem> list) {
		mContext = context;
		mList = list;
	}

	/**
	 * Returns the adapter's own backing list, not a copy, so edits to it change what the adapter
	 * shows.
	 */
	public List<MyListItem> getall() {
		return mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is cast straight to TextView, which holds because this adapter only ever
		// returns TextViews.
		TextView textView = (TextView) convertView;
		// Styling is applied only when a view is created; a recycled view keeps it and only gets
		// new text.
		if (textView == null) {
			textView = new TextView(mContext);
			// 12 dp is converted to pixels for the screen density, and the right padding is
			// doubled to 24 dp.
			int padding = ToolUtil.dip2px(mContext, 12);
			textView.setPadding(padding, padding, padding * 2, padding);
			textView.setTextColor(mContext.getResources().getColor(R.color.black));
			textView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		}
		textView.setText(mList.get(position).getName());
		return textView;
	}
}
