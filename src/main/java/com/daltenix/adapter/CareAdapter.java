/*
 * Binds CareBean entries into care_item rows that show an avatar, a name and a follow-state icon.
 * The icon's clicks are not handled here. Every icon shares the listener given to the constructor
 * and carries its row position as its tag, so that listener can look up the bean in the same list.
 * The logged-in user id is read once at construction and used to hide the icon on the user's own
 * row.
 */
package com.daltenix.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltenix.bean.CareBean;
import com.daltenix.blueberry.R;
import com.daltenix.util.Config;
import com.daltenix.util.ViewSizeStrench;
import com.daltenix.view.CircleImageView;

import java.util.List;

public class CareAdapter extends LMBaseAdapter {
	List<CareBean> mData;
	View.OnClickListener mFocusClickListener;
	private SharedPreferences infos;
	String mLoginUid;

	/**
	 * res is passed on to the base adapter constructor. data is kept by reference, so later
	 * changes to the caller's list appear after notifyDataSetChanged.
	 */
	public CareAdapter(Context context, int res, List<CareBean> data,
			View.OnClickListener listener) {
		super(context, res);
		mData = data;
		infos = mContext.getSharedPreferences("info", Context.MODE_MULTI_PROCESS);
		mFocusClickListener = listener;
		mLoginUid = context.getSharedPreferences("info", Context.MODE_PRIVATE).getString("id", "");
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
			convertView = mInflater.inflate(R.layout.care_item, null);
			holder = new ViewHolder();
			holder.header_img = (CircleImageView) convertView.findViewById(R.id.header_img);
			holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
			holder.blueberry_coin_text = (TextView) convertView.findViewById(R.id.blueberry_coin_text);
			holder.is_care_img = (ImageView) convertView.findViewById(R.id.is_care_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ViewSizeStrench.getWidth(mContext);
		CareBean info = mData.get(position);
		// The default avatar is set first, so a recycled row shows it until the remote image, if
		// there is one, is loaded.
		holder.header_img.setImageResource(R.drawable.main_profile_img);
		if(info.getHeaderImg()!=null&&!info.getHeaderImg().equals("")){
			loadImage(holder.header_img, Config.image_host + info.getHeaderImg());
		}
		if (TextUtils.isEmpty(info.getNickname())) {
			String phone = info.getMobile();
			if (!TextUtils.isEmpty(phone)) {
				// Only 11-character numbers are masked, so "13812345678" shows as "138****5678". A
				// number of any other length is shown unchanged.
				if (phone.length() == 11) {
					holder.name_text.setText(phone.substring(0, 3) + "****"
							+ phone.substring(7, phone.length()));
				} else {
					holder.name_text.setText(phone);
				}
			}
		} else {
			holder.name_text.setText(info.getNickname());
		}
		// getId must be non-null here, or equals throws.
		if(info.getId().equals(mLoginUid)){
			holder.is_care_img.setVisibility(View.GONE);
		}else{
			holder.is_care_img.setVisibility(View.VISIBLE);
		}
		// Status "2" shows care_no_img, "3" shows xh, and any other non-empty value shows
		// care_has_img. A null or empty status leaves the icon as it was.
		if(info.getStatus()!=null&&!info.getStatus().equals("")){
			if(info.getStatus().equals("2")){
				holder.is_care_img.setImageResource(R.drawable.care_no_img);
			}else if(info.getStatus().equals("3")){
				holder.is_care_img.setImageResource(R.drawable.xh);
			}else{
				holder.is_care_img.setImageResource(R.drawable.care_has_img);
			}
		}
		// The tag is set on every bind, so a recycled icon reports its current position rather
		// than an earlier one to the shared listener.
		holder.is_care_img.setTag(position);
		holder.is_care_img.setOnClickListener(mFocusClickListener);
		return convertView;
	}

	static final class ViewHolder {
		private CircleImageView header_img;
		private TextView name_text;
		private TextView blueberry_coin_text;
		private ImageView is_care_img;
	}
}
