/*
 * Shows partner news items as rows with an image, a title and a body text. Each image fills the
 * row's width and is given a height of half the width passed to the constructor.
 */
package com.daltenix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltenix.blueberry.R;
import com.daltenix.entity.StoreInfo;
import com.daltenix.util.Config;

import java.util.List;

/**
 * 合作商资讯数据的adapter
 */
public class StoreInfoListAdapter extends LMBaseAdapter {

	List<StoreInfo> mData;// 数据
	/**
	 * Width passed in by the caller; each row's image height is derived from it.
	 */
	int sw;

	public StoreInfoListAdapter(Context context, List<StoreInfo> data, int sw) {
		super(context);
		mData = data;
		this.sw = sw;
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.store_info_item_layout,
					null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.s_img);
			holder.title = (TextView) convertView.findViewById(R.id.s_info);
			holder.content = (TextView) convertView
					.findViewById(R.id.s_content);

			convertView.setTag(holder);// 绑定ViewHolder对象
		} else {
			holder = (ViewHolder) convertView.getTag();// 取出ViewHolder对象
		}

		StoreInfo info = mData.get(position);

		// Each image is full width and sw / 2 high; with sw 720 it is 360 pixels high.
		LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, sw / 2);
		holder.img.setLayoutParams(parm);
		// The image path from StoreInfo is appended to Config.image_host to form the URL that is
		// loaded.
		loadImage(holder.img, Config.image_host + info.imagePath);
		holder.title.setText(info.title);
		holder.content.setText(info.content);

		return convertView;
	}

	static final class ViewHolder {
		private ImageView img;
		private TextView title, content;
	}

}
