/*
 * Binds each ActionDetailSignBean in the supplied list to an action_detail_sign_item row that
 * shows an avatar, a display name and the operation date. getView inflates a row only when the
 * list passes no convertView. Otherwise it reuses the ViewHolder stored in the view's tag, so the
 * findViewById lookups run once per row view rather than once per bind.
 */
package com.daltenix.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltenix.bean.ActionDetailSignBean;
import com.daltenix.blueberry.R;
import com.daltenix.util.Config;
import com.daltenix.view.CircleImageView;

import java.util.List;

public class ActionDetailSignAdapter extends LMBaseAdapter {
	List<ActionDetailSignBean> mData;
	private SharedPreferences infos;
	public ActionDetailSignAdapter(Context context,List<ActionDetailSignBean> data) {
		super(context);
		mData = data;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.action_detail_sign_item, null);
			holder = new ViewHolder();
			holder.header_img = (CircleImageView) convertView.findViewById(R.id.header_img);
			holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
			holder.blueberry_coin_text = (TextView) convertView.findViewById(R.id.blueberry_coin_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ActionDetailSignBean info = mData.get(position);
		// A null or empty image path falls back to the bundled profile drawable. Otherwise the
		// path is appended to Config.image_host and loaded through the base adapter.
		if(info.getHeaderImg()!=null&&!info.getHeaderImg().equals("")){
			loadImage(holder.header_img, Config.image_host + info.getHeaderImg());
		}else{
			holder.header_img.setImageResource(R.drawable.main_profile_img);
		}
		if(info.getNickname()!=null&&!info.getNickname().equals("")){
			holder.name_text.setText(info.getNickname());
		}else if(info.getMobile()!=null&&!info.getMobile().equals("")){
			// Without a nickname, the mobile number is masked by keeping characters 0 to 2 and
			// everything from index 7 on, so "13812345678" becomes "138****5678". A number shorter
			// than seven characters makes substring throw.
			holder.name_text.setText(info.getMobile().substring(0, 3) + "****"+ info.getMobile().substring(7, info.getMobile().length()));
		}
		// The operation date is written into the view named blueberry_coin_text.
		holder.blueberry_coin_text.setText(info.getOperationDate());
		return convertView;
	}

	static final class ViewHolder {
		private CircleImageView header_img;
		private TextView name_text;
		private TextView blueberry_coin_text;
	}
}
