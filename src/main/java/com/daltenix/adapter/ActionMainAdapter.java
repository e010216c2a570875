/*
 * Fills the home activity list by turning each ActionMainBean into an activity_main_item row. A
 * row shows the image, title, address, start time, signup, comment and praise counts, an ended
 * marker and a tag label, and row views are recycled through a ViewHolder kept in the view tag.
 * Tapping the praise area sends a praise request for that row's activity. On success the bean
 * itself is updated and notifyDataSetChanged redraws the list. The list passed to the constructor
 * is therefore the shared state that both binding and clicks read and write.
 */
package com.daltenix.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.daltenix.activity.LoginActivityVFourTwo;
import com.daltenix.api.CallBack;
import com.daltenix.api.HttpRequest;
import com.daltenix.bean.ActionMainBean;
import com.daltenix.blueberry.R;
import com.daltenix.util.Config;
import com.daltenix.util.ToolUtil;
import com.daltenix.util.ViewSizeStrench;
import com.daltenix.view.LMToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页活动列表adapter
 */
public class ActionMainAdapter extends LMBaseAdapter {
	List<ActionMainBean> mData;
	private SharedPreferences infos;

	public ActionMainAdapter(Context context, List<ActionMainBean> data) {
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
			convertView = mInflater.inflate(R.layout.activity_main_item, null);
			holder = new ViewHolder();
			holder.header_imageview = (ImageView) convertView.findViewById(R.id.header_imageview);
			holder.merchandisename = (TextView) convertView.findViewById(R.id.merchandisename);
			holder.district = (TextView) convertView.findViewById(R.id.district);
			holder.merchantsname = (TextView) convertView.findViewById(R.id.merchantsname);
			holder.browser = (TextView) convertView.findViewById(R.id.browser);
			holder.duihuan = (TextView) convertView.findViewById(R.id.duihuan);
			holder.dollarsview = (ImageView) convertView.findViewById(R.id.dollarsview);
			holder.worth = (TextView) convertView.findViewById(R.id.worth);
			holder.free_tag = (TextView) convertView.findViewById(R.id.free_tag);
			holder.all_layout = (LinearLayout) convertView.findViewById(R.id.all_layout);
			holder.praise_layout=(RelativeLayout) convertView.findViewById(R.id.praise_layout);
			holder.bottom_layout=(LinearLayout) convertView.findViewById(R.id.bottom_layout);
			holder.end_text=(TextView) convertView.findViewById(R.id.end_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Row heights follow the screen width. For example, a 1080 px wide screen gives all_layout
		// 1080/4 = 270 px and bottom_layout 1080/11 = 98 px after integer division.
		int screemWidth = ViewSizeStrench.getWidth(mContext);
		ViewSizeStrench.setHeight(holder.all_layout, screemWidth / 4);
		ViewSizeStrench.setHeight(holder.bottom_layout, screemWidth / 11);
		final ActionMainBean info = mData.get(position);
		holder.merchandisename.setText(info.getTitle());
		holder.district.setText(info.getAddress());
		holder.merchantsname.setText("活动时间:"+info.getActivityopenDate());
		mImageLoader.loadImage(mContext, holder.header_imageview,
				Config.image_host + info.getActivityimage());
		// The ended label is shown only when ToolUtil.DateCompare returns true for the current
		// date against the activity end date. Both branches set visibility, so a recycled row does
		// not keep the previous row's state.
		if(!ToolUtil.DateCompare(ToolUtil.getCurrentDate(), info.getActivityendDate())){
			holder.end_text.setVisibility(View.GONE);
		}else{
			holder.end_text.setVisibility(View.VISIBLE);
		}
		// Null or empty counts are displayed as 0 rather than left blank.
		if(info.getJoinTotal()!=null&&!info.getJoinTotal().equals("")){
			holder.browser.setText("已报名 "+info.getJoinTotal());
		}else{
			holder.browser.setText("已报名  0");
		}
		if(info.getCommentTotal()!=null&&!info.getCommentTotal().equals("")){
			holder.duihuan.setText("评论 "+info.getCommentTotal());
		}else{
			holder.duihuan.setText("评论  0");
		}
		if(info.getPraiseTotal()!=null&&!info.getPraiseTotal().equals("")){
			holder.worth.setText(info.getPraiseTotal());
		}else{
			holder.worth.setText("0");
		}
		// "0" selects the unpraised icon, and any other non-empty value selects the praised one.
		if(info.getIsnotpra()!=null&&!info.getIsnotpra().equals("")){
			if(info.getIsnotpra().equals("0")){
				holder.dollarsview.setImageResource(R.drawable.activity_main_item_normal);
			}else{
				holder.dollarsview.setImageResource(R.drawable.activity_main_item_press);
			}
		}
		if(info.getName()!=null&&!info.getName().equals("")){
			holder.free_tag.setText(info.getName());
		}
		// A new listener is attached on every bind and captures this row's final bean, so a
		// recycled view always acts on the activity it currently shows.
		holder.praise_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty stored user id is treated as not logged in, so the tap opens the login
				// screen instead of sending a request.
				if(infos.getString("id", "").equals("")){
					mContext.startActivity(new Intent(mContext, LoginActivityVFourTwo.class));
				}else{
					// Only activities with status "1" can be praised. Any other status gets a
					// toast saying the activity has not yet passed review.
					if(info.getStatus()!=null&&info.getStatus().equals("1")){
						// The request carries the stored user id, the activity id and the fixed
						// event type, and is sent to Config.ACTION_CLICK_PRAISE_URL.
						Map<String, String> parameters = new HashMap<String, String>();
						parameters.put("userid",infos.getString("id", ""));
						parameters.put("activityid",info.getId());
						parameters.put("eventType","36");
						HttpRequest.getInstance(mContext).requestJSON(new CallBack<JSONObject>() {

							// Network errors are ignored here, leaving the count and icon
							// unchanged.
							@Override
							public void onError(VolleyError error) {
							}

							@Override
							public void onComplete(boolean isSuccess, JSONObject obj) {
								if (isSuccess) {
									// The new total is computed from this item's bean, with an
									// empty count taken as zero; non-numeric text throws
									// NumberFormatException.
									String total = info.getPraiseTotal();
									info.setPraiseTotal(""+((total==null||total.equals("")?0:Integer.parseInt(total))+1));
									// Marking the bean praised and notifying the list makes the
									// next bind show the praised icon and the new count without
									// reloading from the server.
									info.setIsnotpra("1");
									notifyDataSetChanged();
								}else {
									// A response that is not a success shows the server's "msg"
									// field as a toast.
									new LMToast(mContext, obj.getString("msg"));
								}
							}
						}, Config.ACTION_CLICK_PRAISE_URL, parameters);
					}else{
						new LMToast(mContext, "当前活动尚未通过审核，暂不能点赞");
					}
				}
			}
		});
		return convertView;
	}

	static final class ViewHolder {
		private ImageView header_imageview;
		private TextView merchandisename;
		private TextView district;
		private TextView merchantsname;
		private TextView browser;
		private TextView duihuan;
		private ImageView dollarsview;
		private TextView worth;
		private TextView free_tag;
		private LinearLayout all_layout;
		private RelativeLayout praise_layout;
		private LinearLayout bottom_layout;
		private TextView end_text;
	}
}
