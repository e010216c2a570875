/*
 * Shows skin choices as a grid of square thumbnails from a caller-supplied list. Each cell loads
 * the bean's skinPath1 from the image host, or a placeholder if it is missing. It also shows a
 * selection marker when the bean is flagged selected.
 */
package com.daltenix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.daltenix.bean.ReplaceInfoBean;
import com.daltenix.blueberry.R;
import com.daltenix.util.Config;
import com.daltenix.util.ViewSizeStrench;

import java.util.List;

public class ReplaceAdapter extends LMBaseAdapter {

	private Context mContext;
	private List<ReplaceInfoBean> replaceInfoBeanList;

	public ReplaceAdapter(Context context, List<ReplaceInfoBean> replaceInfoList) {
		super(context);
		this.mContext = context;
		this.replaceInfoBeanList = replaceInfoList;

	}

	@Override
	public int getCount() {
		return replaceInfoBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return replaceInfoBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.replace_item, null);
			holder = new ViewHolder();
			holder.bg_photo_img = (ImageView) convertView
					.findViewById(R.id.bg_photo_img);
			holder.bg_select_img = (ImageView) convertView
					.findViewById(R.id.bg_select_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ReplaceInfoBean info = replaceInfoBeanList.get(position);
		// A null or empty path uses the placeholder, so no request is made with only the host
		// prefix.
		if (info.getSkinPath1() == null || info.getSkinPath1().equals("")) {
			holder.bg_photo_img.setImageResource(R.drawable.mall_no_message);
		} else {
			loadImage(holder.bg_photo_img, Config.image_host
					+ info.getSkinPath1());
		}
		int width = ViewSizeStrench.getWidth(mContext);
		// The side is (screen width - 60) / 3, for example (1080 - 60) / 3 = 340, and it is
		// reapplied on every bind.
		ViewSizeStrench.setHeightAndWidth(holder.bg_photo_img, (width - 60) / 3,
				(width - 60) / 3);
		// Visibility is set in both branches, so a recycled cell never keeps a stale selection
		// marker.
		if (info.isIs_select()) {
			holder.bg_select_img.setVisibility(View.VISIBLE);
		} else {
			holder.bg_select_img.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView bg_photo_img;
		private ImageView bg_select_img;
	}

}
