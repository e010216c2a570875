/*
 * Renders each top-level category as one row holding its name, an icon loaded from
 * Config.image_host plus the relative upload path, and a nested GridView of its subcategories.
 */
package com.daltenix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltenix.blueberry.R;
import com.daltenix.dao.CategoryInfo;
import com.daltenix.util.Config;

import java.util.List;

/**
 * 更多分类：每个一级分类一行，下面是它的子分类网格
 */
public class CategoryListAdapter extends LMBaseAdapter {
	private List<CategoryInfo> mList;

	public CategoryListAdapter(Context context, List<CategoryInfo> list) {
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
		// Rows are recycled, and every field below is set again on each call, so a reused row
		// never shows stale data.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.category_list_item, null);
		}
		CategoryInfo category = mList.get(position);
		((TextView) convertView.findViewById(R.id.text)).setText(category.getName());
		// The icon goes through the base class's loadImage. After it, a new CategoryGridAdapter is
		// built for the row's grid on every bind, carrying the parent id and its subcategory list.
		loadImage((ImageView) convertView.findViewById(R.id.icon), Config.image_host + category.getUploadicon());
		((GridView) convertView.findViewById(R.id.gridview)).setAdapter(
				new CategoryGridAdapter(mContext, category.getId(), category.getCategorylist()));
		return convertView;
	}
}
