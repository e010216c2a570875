/*
 * Shows hot search keywords as fixed-size, centered text cells built in code, one per
 * KeyWordsEntity, and reuses cells through convertView.
 */
package com.daltenix.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.daltenix.blueberry.R;
import com.daltenix.entity.KeyWordsEntity;
import com.daltenix.util.ToolUtil;

import java.util.List;

/**
 * 热门搜索关键词
 */
public class HotKeywordAdapter extends LMBaseAdapter {
	private List<KeyWordsEntity> mList;

	public HotKeywordAdapter(Context context, List<KeyWordsEntity> list) {
		super(context);
		mList = list;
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
		TextView textView = (TextView) convertView;
		// Styling is applied only to new cells; a recycled cell keeps it and only gets new text.
		if (textView == null) {
			textView = new TextView(mContext);
			// AbsListView.LayoutParams is the type that list and grid parents expect. The cell
			// fills the column width and is 36 dp tall.
			textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ToolUtil.dip2px(mContext, 36)));
			textView.setGravity(Gravity.CENTER);
			// Single-line text keeps every cell the same height, however long the keyword is.
			textView.setSingleLine(true);
			textView.setBackgroundResource(R.drawable.border_bg_grid);
			textView.setTextColor(mContext.getResources().getColor(R.color.black));
		}
		textView.setText(mList.get(position).getKeyword());
		return textView;
	}
}
