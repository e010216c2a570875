/*
 * Renders a complaint conversation in which each message row shows either the client side or the
 * service side. Views are looked up once per inflated row and cached in a holder tag. Each bind
 * sets visibility on both sides, because one row layout is reused for both kinds of message.
 * Client rows load the current user's avatar, built from the "headerImg" preference value prefixed
 * with Config.image_host.
 */
package com.daltenix.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltenix.bean.ComplaintBean;
import com.daltenix.blueberry.R;
import com.daltenix.util.Config;
import com.daltenix.view.CircleImageView;

import java.util.List;

public class ComplaintAdapter extends LMBaseAdapter {
	List<ComplaintBean> mData;
    /**
     * Read only for "headerImg", the stored avatar path of the signed-in user, which is used on
     * every client row.
     */
    private SharedPreferences infos;

	public ComplaintAdapter(Context context, List<ComplaintBean> list) {
		super(context);
		this.mData = list;
		infos = mContext.getSharedPreferences("info", mContext.MODE_PRIVATE | mContext.MODE_MULTI_PROCESS);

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

		// Inflation and view lookup happen only for a new row; a recycled row reuses the holder
		// from its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.complaint_item, null);
			holder = new ViewHolder();
			holder.service_header_img = (ImageView) convertView.findViewById(R.id.service_header_img);
			holder.complaint_service_text = (TextView) convertView.findViewById(R.id.complaint_service_text);

			holder.user_head_img = (CircleImageView) convertView.findViewById(R.id.user_head_img);
			holder.complaint_client_text = (TextView) convertView.findViewById(R.id.complaint_client_text);
			holder.user_head_layout = (RelativeLayout) convertView.findViewById(R.id.user_head_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ComplaintBean info = mData.get(position);

		// Client messages hide the service avatar and text and show the user avatar, its layout
		// and the client text. Setting both sides each time resets a recycled row that last showed
		// the other kind.
		if (info.isIs_client()) {
			holder.service_header_img.setVisibility(View.GONE);
			holder.complaint_service_text.setVisibility(View.GONE);
			
			holder.user_head_img.setVisibility(View.VISIBLE);
			holder.user_head_layout.setVisibility(View.VISIBLE);
			holder.complaint_client_text.setVisibility(View.VISIBLE);
			holder.complaint_client_text.setText(info.getContent());
			// The avatar is loaded only when a non-empty path is stored; with the default "" no
			// load is started.
			if(infos.getString("headerImg", "") != null && !infos.getString("headerImg", "").equals("")){
				mImageLoader.loadImage(mContext, holder.user_head_img, Config.image_host + infos.getString("headerImg", ""));
			}
			

		} else {
			// Service messages show the reverse set: the service avatar and text are visible and
			// all three client views are gone.
			holder.service_header_img.setVisibility(View.VISIBLE);
			holder.complaint_service_text.setVisibility(View.VISIBLE);
			
			holder.user_head_img.setVisibility(View.GONE);
			holder.user_head_layout.setVisibility(View.GONE);
			holder.complaint_client_text.setVisibility(View.GONE);
			holder.complaint_service_text.setText(info.getContent());
		}

		return convertView;
	}

	/**
	 * The holder caches both sides of the row, since any recycled row may be bound to either kind
	 * of message.
	 */
	static final class ViewHolder {
		private ImageView service_header_img;
		private TextView complaint_service_text;

		private CircleImageView user_head_img;
		private TextView complaint_client_text ;
		private RelativeLayout user_head_layout;
		

	}

}
