/*
 * Binds a list of ActionInfo records to list rows, filling in the title, distance, date, counts
 * and praise icon, and gives each row a praise tap. getView reuses rows through ViewHolder tags,
 * sizes two layouts from the screen width, and shows the distance in kilometres to one decimal,
 * with a capped label above 5. A praise tap does one of two things. If no user "id" is stored, it
 * opens the login screen and disables the tap for one second through the shared handler.
 * Otherwise, for approved items, it posts a praise request, and on success it adds one to the
 * shown count, stores it in the record and refreshes the list.
 */
package com.daltenix.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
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
import com.daltenix.blueberry.R;
import com.daltenix.dao.ActionInfo;
import com.daltenix.util.Config;
import com.daltenix.util.ViewSizeStrench;
import com.daltenix.view.LMToast;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActionCacheMainAdapter extends LMBaseAdapter {
	/**
	 * The caller's list is kept as given. getCount, getItem and getView all read it directly, so
	 * the caller's edits show up after notifyDataSetChanged.
	 */
	List<ActionInfo> mData;
	// Makes the view passed in msg.obj clickable again
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			View view = (View) msg.obj;
			view.setClickable(true);
		};
	};
	private SharedPreferences infos;

	public ActionCacheMainAdapter(Context context,
			List<ActionInfo> mData) {
		super(context);
		this.mData = mData;
		// The "id" entry in these preferences, read with an empty default, decides whether a tap
		// counts as coming from a logged-in user.
		infos = mContext.getSharedPreferences("info",
				mContext.MODE_MULTI_PROCESS);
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
		// The row position doubles as the id, so ids follow list order rather than the records.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a fresh row is inflated and searched for its views. A recycled row carries its
		// holder as its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.action_cache_main_item,
					null);
			holder = new ViewHolder();
			holder.header_imageview = (ImageView) convertView
					.findViewById(R.id.header_imageview);
			holder.merchandisename = (TextView) convertView
					.findViewById(R.id.merchandisename);
			holder.district = (TextView) convertView.findViewById(R.id.district);
			holder.merchantsname = (TextView) convertView
					.findViewById(R.id.merchantsname);
			holder.browser = (TextView) convertView.findViewById(R.id.browser);
			holder.duihuan = (TextView) convertView.findViewById(R.id.duihuan);
			holder.dollarsview = (ImageView) convertView
					.findViewById(R.id.dollarsview);
			holder.worth = (TextView) convertView.findViewById(R.id.worth);
			holder.free_tag = (TextView) convertView.findViewById(R.id.free_tag);
			holder.all_layout = (LinearLayout) convertView
					.findViewById(R.id.all_layout);
			holder.praise_layout = (RelativeLayout) convertView
					.findViewById(R.id.praise_layout);
			holder.bottom_layout = (LinearLayout) convertView
					.findViewById(R.id.bottom_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Heights scale with the screen width. For example, a width of 1080 gives 270 for the main
		// layout and 98 for the bottom bar, because integer division drops the remainder.
		int width = ViewSizeStrench.getWidth(mContext);
		ViewSizeStrench.setHeight(holder.all_layout, width / 4);
		ViewSizeStrench.setHeight(holder.bottom_layout, width / 11);
		final ActionInfo info = mData.get(position);
		holder.merchandisename.setText(info.getTitle());
		// The distance is shown only when both coordinates are non-empty. Otherwise the row gets a
		// fixed no-location message.
		if (info.getLat() == null || info.getLat().equals("")
				|| info.getLng() == null || info.getLng().equals("")) {
			holder.district.setText("商家暂未提供位置信息");
		} else {
			try {
				BigDecimal bd = new BigDecimal(info.getDis());
				// The distance is rounded half-up to one decimal. "3.46" becomes 3.5 and is shown
				// with the kilometre suffix. "5.04" becomes 5.0, which is not above 5, so it is
				// shown as is. "5.05" becomes 5.1 and gets the capped label.
				bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
				if (Double.parseDouble(bd.toString()) > 5) {
					holder.district.setText(">5公里");
				} else {
					holder.district.setText(bd.toString() + "公里");
				}

			} catch (Exception e) {
				// An empty or non-numeric distance leaves "0公里" as the fallback.
				holder.district.setText("0公里");
			}
		}

		holder.merchantsname.setText("活动时间:" + info.getActivityopenDate());
		mImageLoader.loadImage(mContext, holder.header_imageview,
				Config.image_host + info.getActivityimage());
		if (info.getJoinTotal() != null && !info.getJoinTotal().equals("")) {
			holder.browser.setText("已报名 " + info.getJoinTotal());
		} else {
			holder.browser.setText("已报名  0");
		}
		if (info.getCommentTotal() != null
				&& !info.getCommentTotal().equals("")) {
			holder.duihuan.setText("评论 " + info.getCommentTotal());
		} else {
			holder.duihuan.setText("评论  0");
		}

		if (info.getPraiseTotal() != null && !info.getPraiseTotal().equals("")) {
			holder.worth.setText(info.getPraiseTotal());
		} else {
			holder.worth.setText("0");
		}

		// A null or empty flag runs neither branch, so a recycled row keeps the icon it showed for
		// its previous item.
		if (info.getIsnotpra() != null && !info.getIsnotpra().equals("")) {
			if (info.getIsnotpra().equals("0")) {
				holder.dollarsview
						.setImageResource(R.drawable.activity_main_item_normal);
			} else {
				holder.dollarsview
						.setImageResource(R.drawable.activity_main_item_press);
			}
		}

		// As with the icon, an empty name leaves whatever text a recycled row already had.
		if (info.getName() != null && !info.getName().equals("")) {
			holder.free_tag.setText(info.getName());
		}

		// This final copy lets the anonymous listener and callback reach this row's views.
		final ViewHolder clickHolder = holder;

		// Each bind sets a new listener, so a recycled row acts on the info it currently shows.
		holder.praise_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty stored id means the user is treated as logged out.
				if (infos.getString("id", "").equals("")) {
					clickHolder.praise_layout.setClickable(false);
					mContext.startActivity(new Intent(mContext,
							LoginActivityVFourTwo.class));
					Message msg = new Message();
					msg.obj = clickHolder.praise_layout;
					// After one second the handler makes the layout clickable again, which blocks
					// repeated taps while the login screen opens.
					handler.sendMessageDelayed(msg, 1000);
				} else {
					// Only status "1" can be praised. Any other value, or null, shows a toast
					// instead.
					if (info.getStatus() != null
							&& info.getStatus().equals("1")) {
						Map<String, String> parameters = new HashMap<String, String>();
						parameters.put("userid", infos.getString("id", ""));
						parameters.put("activityid", info.getId());
						parameters.put("eventType", "36");
						HttpRequest.getInstance(mContext).requestJSON(
								new CallBack<JSONObject>() {

									@Override
									public void onError(VolleyError error) {

									}

									@Override
									public void onComplete(boolean isSuccess,
											JSONObject obj) {
										if (isSuccess) {
											// The new total is read from the text currently shown
											// in worth. For example, "12" becomes "13" and is
											// stored as praiseTotal. The flag "1" then switches
											// the icon to the pressed image when the list
											// refreshes.
											int count = Integer
													.parseInt(clickHolder.worth
															.getText()
															.toString());
											count++;
											info.setPraiseTotal(""
													+ count);
											info.setIsnotpra("1");
											notifyDataSetChanged();
										} else {
											new LMToast(mContext, obj
													.getString("msg"));
										}

									}
								}, Config.ACTION_CLICK_PRAISE_URL, parameters);
					} else {
						new LMToast(mContext, "当前活动尚未通过审核，暂不能点赞");
					}

				}

			}
		});

		return convertView;
	}

	/**
	 * Static holder that caches a row's child views, so findViewById runs once per inflated row.
	 */
	final static class ViewHolder {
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
	}

}
