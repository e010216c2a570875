/*
 * Binds CircleReCommentBean replies into skip_more_reply_item rows showing the replier's avatar
 * and name, an "@" name of the user replied to, the date and the reply text. Child views are
 * looked up once when a row is inflated and cached in a ViewHolder kept as the row's tag.
 */
package com.daltenix.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltenix.blueberry.R;
import com.daltenix.entity.CircleReCommentBean;
import com.daltenix.util.Config;
import com.daltenix.view.CircleImageView;

import java.util.List;

public class CircleReplyAdapter extends LMBaseAdapter {

	List<CircleReCommentBean> mData;
	
	private SharedPreferences infos;

	
	public CircleReplyAdapter(Context context,List<CircleReCommentBean> data) {
		// Passes main_profile_img to the base constructor along with the context.
		super(context,R.drawable.main_profile_img);
		this.mData = data;
		infos = mContext.getSharedPreferences("info", Context.MODE_MULTI_PROCESS);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.skip_more_reply_item, null);
			
			holder = new ViewHolder();
			holder.comment_header_img = (CircleImageView) convertView.findViewById(R.id.comment_header_img);
			holder.comment_name_text = (TextView) convertView.findViewById(R.id.comment_name_text);
			holder.comment_date_text = (TextView) convertView.findViewById(R.id.comment_date_text);
			holder.content_text = (TextView) convertView.findViewById(R.id.content_text);
			holder.runickname = (TextView) convertView.findViewById(R.id.runickname);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CircleReCommentBean info = mData.get(position);

		// The placeholder is set first so a recycled row does not show the previous replier's
		// avatar while the new image loads.
		holder.comment_header_img.setImageResource(R.drawable.main_profile_img);
		loadImage(holder.comment_header_img, Config.image_host+info.headerImg);
		// A non-empty nickname is shown as is. Otherwise the mobile is masked to its first three
		// and last characters from index 7, e.g. "13812345678" becomes "138****5678".
		if (info.nickname != null && !info.nickname.equals("")) {
			holder.comment_name_text.setText(info.nickname);
		}else{
			holder.comment_name_text.setText(info.mobile.substring(0,3)+"****"+info.mobile.substring(7,info.mobile.length()));
		}
		
		// The replied-to user follows the same nickname-or-masked-mobile rule, prefixed with "@".
		if (info.nicknameed != null && !info.nicknameed.equals("")) {
			holder.runickname.setText("@"+info.nicknameed);
		}else{
			holder.runickname.setText("@"+info.mobileed.substring(0,3)+"****"+info.mobileed.substring(7,info.mobileed.length()));
		}
		
		
		holder.comment_date_text.setText(info.operationDate);
		holder.content_text.setText(info.content);
		
		return convertView;
	}

	


	static final class ViewHolder {
		private CircleImageView comment_header_img;
		private TextView comment_name_text;
		private TextView comment_date_text;
		private TextView content_text;
		
		private  TextView  runickname;

	}


}
