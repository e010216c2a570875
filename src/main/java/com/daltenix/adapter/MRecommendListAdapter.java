/*
 * Binds RecommendInfo items into recommend rows, each showing a banner scaled to the screen width,
 * a name, a view count, a price and a category icon chosen from the item's category id, with row
 * views reused through a holder.
 */
package com.daltenix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltenix.blueberry.R;
import com.daltenix.dao.RecommendInfo;
import com.daltenix.util.Config;
import com.daltenix.util.ToolUtil;
import com.daltenix.util.ViewSizeStrench;

import java.util.List;

public class MRecommendListAdapter extends LMBaseAdapter {

	List<RecommendInfo> mData; //保存数据的list集合

	public MRecommendListAdapter(Context context, List<RecommendInfo> data) {
		super(context);
		mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.merchants_recommend_item, null);
			holder = new ViewHolder();
			holder.mHeaderView = (ImageView) convertView.findViewById(R.id.header_imageview);
			holder.mMerchandiseNameView = (TextView) convertView.findViewById(R.id.name);
			holder.mBrowserView = (TextView) convertView.findViewById(R.id.browser);
			holder.mWorthView = (TextView) convertView.findViewById(R.id.price);
			holder.imgIcon = (ImageView) convertView.findViewById(R.id.img_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RecommendInfo  info = mData.get(position);
		// The banner height is the screen width less 20dp, divided by 3.8; e.g. 1080px at 3x
		// density gives (1080 - 60) / 3.8 = 268px.
		int maxWidth = ViewSizeStrench.getWidth(mContext) - ToolUtil.dip2px(mContext, 20);
		int height = (int) (maxWidth/3.8);
		ViewSizeStrench.setHeight(holder.mHeaderView, height);
		// The placeholder is set before the load so a reused row shows it rather than the previous
		// item's image until the new one loads.
		holder.mHeaderView.setImageResource(R.drawable.mall_no_message);
		// The stored image path is relative and is appended to Config.image_host.
		mImageLoader.loadImage(mContext, holder.mHeaderView, Config.image_host+info.getImagePath1());
		holder.mMerchandiseNameView.setText(info.getName());
		holder.mBrowserView.setText("浏览 "+ info.getViewCount());
		holder.mWorthView.setText(info.getPrice());
		// Category ids "666", "6666" and "66666" choose the ticket, discount and coupon icons. Any
		// other non-empty id hides the icon. An empty id hides the icon as well.
		if(info != null && !TextUtils.isEmpty(info.getCategoryId())) {
			if(info.getCategoryId().equals("666")) {
				holder.imgIcon.setVisibility(View.VISIBLE);
				holder.imgIcon.setBackgroundResource(R.drawable.ticket);
			} else if(info.getCategoryId().equals("6666")) {
				holder.imgIcon.setVisibility(View.VISIBLE);
				holder.imgIcon.setBackgroundResource(R.drawable.discount);
			} else if(info.getCategoryId().equals("66666")) {
				holder.imgIcon.setVisibility(View.VISIBLE);
				holder.imgIcon.setBackgroundResource(R.drawable.coupon);
			} else {
				holder.imgIcon.setVisibility(View.GONE);
			}
		} else {
			holder.imgIcon.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Caches the row's child views in its tag so findViewById runs only when a row is inflated.
	 */
	static final class ViewHolder {
		private ImageView mHeaderView;
		private TextView mMerchandiseNameView;
		private TextView mBrowserView;
		private TextView mWorthView;
		private ImageView imgIcon;
	}
}
