/*
 * Lists users who liked a post, each with an avatar, a name (a masked phone number if there is no
 * nickname) and a follow-status icon. The icon is hidden on the logged-in user's own row. It
 * stores its row position as a tag and uses the caller's click listener, so that listener reads
 * the tag to find the user in the list.
 */
package com.daltenix.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltenix.blueberry.R;
import com.daltenix.entity.ZanUserlist;
import com.daltenix.util.Config;
import com.daltenix.util.ViewSizeStrench;
import com.daltenix.view.CircleImageView;

import java.util.List;

public class ZanuserlistAdapter extends LMBaseAdapter {

	public ZanuserlistAdapter(Context context, List<ZanUserlist> mData, View.OnClickListener listener) {
		super(context);
		this.mData = mData;
		mFocusClickListener = listener;
	    // The logged-in id is read once here, so a login change after construction does not affect
	    // which row hides the icon.
	    mLoginUid = context.getSharedPreferences(
				"info", Context.MODE_PRIVATE).getString("id", "");
	    infos = mContext.getSharedPreferences("info",
				Context.MODE_MULTI_PROCESS);
	}
	
	List<ZanUserlist> mData;
	
	private SharedPreferences infos;

	String mLoginUid;
	
	View.OnClickListener mFocusClickListener;//关注按钮点击事件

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
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.zanuser_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.header_img = (CircleImageView) convertView
					.findViewById(R.id.header_img);
			viewHolder.name_text = (TextView) convertView
					.findViewById(R.id.name_text);
			viewHolder.is_care_img = (ImageView) convertView
					.findViewById(R.id.is_care_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ViewSizeStrench.getWidth(mContext);

		final ZanUserlist info = mData.get(position);
	
		
		// The default avatar is set first, and the remote image replaces it only when a path
		// exists.
		viewHolder.header_img.setImageResource(R.drawable.main_profile_img);
		if(info.headerImg != null && !info.headerImg.equals(""))
		{
			loadImage(viewHolder.header_img, Config.image_host+info.headerImg);
		}

		/**
		 * 如果昵称为空，电话不为空，用手机号码
		 */
		if (TextUtils.isEmpty(info.nickname)) {
			String phone = info.mobile;
			if (!TextUtils.isEmpty(phone)) {
				if (phone.length() == 11) {
					// An 11-character number keeps the first three and last four characters around
					// four stars, as "123****8901".
					viewHolder.name_text.setText(phone.substring(0, 3) + "****" + phone.substring(7, phone.length()));
				}else {
					viewHolder.name_text.setText(phone);
				}
			}
		} else {
			viewHolder.name_text.setText(info.nickname);
		}
		
		// The row whose id matches the logged-in id hides the icon, and a null id here throws.
		if(info.id.equals(mLoginUid)){
			viewHolder.is_care_img.setVisibility(View.GONE);
		}else{
			viewHolder.is_care_img.setVisibility(View.VISIBLE);
		}
		
		// Status "2", "3" and any other non-empty value each pick a different icon. A null or
		// empty status leaves the icon a recycled row already had.
		if(info.status != null && !info.status.equals("")) {
			if(info.status.equals("2")) {
				viewHolder.is_care_img.setImageResource(R.drawable.care_no_img);
			}else if(info.status.equals("3")){
				viewHolder.is_care_img.setImageResource(R.drawable.xh);
			}else {
				viewHolder.is_care_img.setImageResource(R.drawable.care_has_img);
			}
		}
		// The position is boxed into the tag so the shared listener can tell which row's icon was
		// tapped.
		viewHolder.is_care_img.setTag(Integer.valueOf(position));
		viewHolder.is_care_img.setOnClickListener(mFocusClickListener);
		
		return convertView;
	}

	static final class ViewHolder {
		private CircleImageView header_img;
		private TextView name_text;
		private ImageView is_care_img;
	}
	

}
