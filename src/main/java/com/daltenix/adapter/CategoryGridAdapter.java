/*
 * Shows the subcategories of a parent category in a grid, with a leading "全部" entry for the parent
 * itself, collapsed to six cells when there are more. The adapter keeps a full list and a display
 * list: getView draws cells from the display list, and each cell's click either toggles between
 * collapsed and expanded or opens the category. Toggling replaces the display list and calls
 * notifyDataSetChanged, so getCount and getView follow the new state.
 */
package com.daltenix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltenix.activity.BrowserActivity;
import com.daltenix.activity.MerchandiseListActivity;
import com.daltenix.blueberry.R;
import com.daltenix.dao.SubCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类的GridAdapter
 */
public class CategoryGridAdapter extends BaseAdapter {

	// 全部元素列表
	List<SubCategory> mData;
	// 显示的元素列表
	List<SubCategory> mDisplayData;

	// 是否有更多，展开
	boolean mIsHasMore = false;
	boolean mIsExpand = false;
	// 默认呈现的大小
	final int DEFAULT_SIZE = 6;

	private LayoutInflater mInflater;
	Context mContext;

	/**
	 * The "全部" item takes the parent id pCatid and goes at index 0 of a copy, leaving the caller's
	 * list unchanged. With 8 subcategories, mData holds 9, so mIsHasMore is set and only the first
	 * 6 are displayed. With 5 or fewer subcategories, mDisplayData is mData itself.
	 */
	public CategoryGridAdapter(Context context, String pCatid,
			List<SubCategory> data) {
		this.mContext = context;
		SubCategory all = new SubCategory();
		all.setId(pCatid);
		all.setName("全部");
		mData = new ArrayList<SubCategory>(data);
		mData.add(0, all);
		mDisplayData = mData;
		if (mData.size() > DEFAULT_SIZE) {
			mIsHasMore = true;
			mDisplayData = new ArrayList<SubCategory>(mData.subList(0,
					DEFAULT_SIZE));
		}
		if (mContext != null) {
			this.mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
	}

	@Override
	public int getCount() {
		return mDisplayData.size();
	}

	@Override
	public Object getItem(int position) {
		return mDisplayData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.category_grid_item, null);
			holder = new ViewHolder();
			holder.mTextView = (TextView) convertView.findViewById(R.id.textview);
			holder.mImageView = (ImageView) convertView.findViewById(R.id.image);
			holder.mClickLayout = (RelativeLayout) convertView.findViewById(R.id.click_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final SubCategory category = mDisplayData.get(position);
		holder.mTextView.setText(category.getName());
		
		// Each bind resets the cell to text mode first, because a recycled cell may have been
		// showing an arrow.
		holder.mTextView.setVisibility(View.VISIBLE);
		holder.mImageView.setVisibility(View.GONE);

		// When collapsed, position 5 draws a down arrow instead of the sixth entry's name. When
		// expanded, the last position is the added "收起" entry and draws an up arrow. In the 9-item
		// example, the expanded grid has 10 cells and the arrow sits at position 9.
		if (mIsHasMore) {
			// 没有展开且位于第6个
			if (!mIsExpand && position == 5) {
				holder.mTextView.setVisibility(View.GONE);
				holder.mImageView.setVisibility(View.VISIBLE);
				holder.mImageView.setImageResource(R.drawable.start_action_down);
			} else if (mIsExpand && position == mDisplayData.size() - 1) {
				holder.mTextView.setVisibility(View.GONE);
				holder.mImageView.setVisibility(View.VISIBLE);
				holder.mImageView.setImageResource(R.drawable.start_action_up);
			}
		}
		holder.mClickLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toggle cells return before navigation, so the sixth entry cannot be opened
				// until the grid is expanded.
				if (mIsHasMore) {
					// 没有展开且位于第6个
					if (!mIsExpand && position == 5) {
						// clear empties only the display copy, because mDisplayData is a separate
						// list whenever mIsHasMore is true. The full list is then copied again
						// with the "收起" placeholder appended.
						mDisplayData.clear();
						mDisplayData = new ArrayList<SubCategory>(mData);
						SubCategory category = new SubCategory();
						category.setName("收起");
						mDisplayData.add(category);
						mIsExpand = true;
						notifyDataSetChanged();
						return;
					} else if (mIsExpand && position == mDisplayData.size() - 1) {
						mIsExpand = false;
						mDisplayData.clear();
						mDisplayData = new ArrayList<SubCategory>(mData.subList(0, DEFAULT_SIZE));
						notifyDataSetChanged();
						return;
					}
				}
				// Type "2" opens the entry's website in BrowserActivity with its name as the
				// title. Any other type opens MerchandiseListActivity for the entry's id, which
				// for "全部" is the parent id.
				if("2".equals(category.getType())){
					Intent intent_url = new Intent(mContext, BrowserActivity.class);
					intent_url.putExtra("url", category.getWebsite());
					intent_url.putExtra("title", category.getName());
					mContext.startActivity(intent_url);
				}else {
					Intent intent = new Intent(mContext, MerchandiseListActivity.class);
					intent.putExtra("category_id", category.getId());
					mContext.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	// 变量的容器
	static final class ViewHolder {
		private TextView mTextView;
		private ImageView mImageView;
		private RelativeLayout mClickLayout;
	}

}
