/*
 * Renders each entry in a list of posts: the poster's name (a masked phone number if there is no
 * nickname), time, area, content with emoji expressions, avatar and up to three pictures. A grid
 * of avatars of users who liked the post is bound through the nested GdAdapter. A "more" link
 * appears once the like count reaches seven. Tapping the poster or a grid avatar opens that user's
 * profile, and tapping "more" opens the full list of likers for the topic.
 */
package com.daltenix.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.daltenix.activity.CircleProfileActivity;
import com.daltenix.activity.ZanUserlistActivity;
import com.daltenix.blueberry.R;
import com.daltenix.entity.Picture;
import com.daltenix.entity.ZanInfo;
import com.daltenix.entity.ZanUserlist;
import com.daltenix.facemoji.FaceConversionUtil;
import com.daltenix.util.Config;
import com.daltenix.util.LMImageLoader;
import com.daltenix.util.ToolUtil;
import com.daltenix.util.ViewSizeStrench;
import com.daltenix.view.CircleImageView;
import com.daltenix.view.MyGridView;

import java.util.List;

/**
 * Adapter for posts with their likers; GdAdapter fills each row's avatar grid.
 */
@SuppressLint("NewApi")
public class ZanlistAdapter extends LMBaseAdapter {

	/**
	 * The caller's list; getView reads entries from it by position.
	 */
	List<ZanInfo> mData;

	LMImageLoader mImageLoader;

	private int nowpostion = 0;

	private int zanposition = 0;

	/**
	 * Used by GdAdapter to read the display width when sizing grid avatars.
	 */
	public Activity activity;

	public ZanlistAdapter(Context context,Activity activity,
			List<ZanInfo> datas) {
		super(context);
		this.activity = activity;
		mData = datas;
		// mContext here comes from the super constructor, so it is already set.
		mImageLoader = new LMImageLoader(mContext);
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

	static final class ViewHolder {
		private CircleImageView mHeaderView;
		private TextView mNameTextView;
		private TextView mTimeView;
		private TextView mAreaView;
		private TextView mContentView;
		private LinearLayout mImageLayout;
		private RelativeLayout mUserLayout;
		private TextView zancounTextView;
		private LinearLayout moreLayout;
		private ImageView dotTextView;

		private MyGridView gridView;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.zan_item, null);
			holder = new ViewHolder();
			holder.mHeaderView = (CircleImageView) convertView
					.findViewById(R.id.header);
			holder.mNameTextView = (TextView) convertView
					.findViewById(R.id.nick_name);
			holder.mTimeView = (TextView) convertView.findViewById(R.id.time);
			holder.mAreaView = (TextView) convertView.findViewById(R.id.area);
			holder.mContentView = (TextView) convertView
					.findViewById(R.id.content);
			holder.mImageLayout = (LinearLayout) convertView
					.findViewById(R.id.image_layout);
			holder.mUserLayout = (RelativeLayout) convertView
					.findViewById(R.id.user_layout);
			holder.zancounTextView = (TextView) convertView
					.findViewById(R.id.zancount);
			holder.moreLayout = (LinearLayout) convertView
					.findViewById(R.id.morelayout);
			holder.dotTextView = (ImageView) convertView.findViewById(R.id.dotimg);
			holder.gridView = (MyGridView) convertView
					.findViewById(R.id.zangridview);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ZanInfo info = mData.get(position);

		/**
		 * 如果昵称为空，电话不为空，用手机号码
		 */
		if (TextUtils.isEmpty(info.nickname)) {
			// An 11-character phone number keeps its first three and last four characters with
			// four stars between, so "12345678901" shows as "123****8901". Other lengths show in
			// full, and if both nickname and phone are empty the name view is left unchanged.
			String phone = info.mobile;
			if (!TextUtils.isEmpty(phone)) {
				if (phone.length() == 11) {
					holder.mNameTextView.setText(phone.substring(0, 3) + "****"
							+ phone.substring(7, phone.length()));
				} else {
					holder.mNameTextView.setText(phone);
				}
			}
		} else {
			holder.mNameTextView.setText(info.nickname);
		}

		holder.mTimeView.setText(info.operationDate);
		holder.mAreaView.setText(info.areaName);
		if (info.content != null) {
			SpannableString spannableString = FaceConversionUtil.getInstace()
					.getExpressionString(mContext, info.content);
			holder.mContentView.setText(spannableString);
		} else {
			holder.mContentView.setText("");
		}

		// The default avatar is set before the load so that a recycled row does not show the
		// previous poster while the image loads.
		holder.mHeaderView.setImageResource(R.drawable.main_profile_img);
		mImageLoader.loadImage(mContext, holder.mHeaderView, Config.image_host
				+ info.headerImg);

		// 跳转到查看个人资料
		holder.mUserLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext,
						CircleProfileActivity.class);
				intent.putExtra("uid", info.userId);
				mContext.startActivity(intent);
			}
		});

		// A recycled row still holds the previous post's pictures, so they are removed before the
		// new ones are added.
		holder.mImageLayout.removeAllViews();
		// 图片
		List<Picture> pictrueList = JSONArray.parseArray(info.imglist,
				Picture.class);
		// Three squares fit the width minus 50 dp of margins: if dip2px gives 150 on a 1080-wide
		// screen, each side is 310.
		int size = (ViewSizeStrench.getWidth(mContext) - ToolUtil.dip2px(
				mContext, 50)) / 3;
		// At most three pictures are shown, even when the list holds more.
		int count = pictrueList.size() > 3 ? 3 : pictrueList.size();
		for (int i = 0; i < count; i++) {
			// Visibility is set only inside the loop, so a post with no pictures leaves it as the
			// recycled row had it.
			holder.mImageLayout.setVisibility(View.VISIBLE);
			ImageView image = new ImageView(mContext);
			image.setImageResource(R.drawable.default_rect_img);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mImageLoader.loadImage(mContext, image,
					Config.image_host + pictrueList.get(i).imgpath);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					size, size);
			// Each picture after the first gets a 10 dp left margin, which is part of the 50 dp
			// taken off the width.
			if (i != 0) {
				layoutParams.leftMargin = ToolUtil.dip2px(mContext, 10);
			}
			image.setLayoutParams(layoutParams);
			holder.mImageLayout.addView(image);
		}

		// A new grid adapter is built on every bind, so the grid always shows this post's likers.
		GdAdapter gdAdapter = new GdAdapter(mContext, info.praiseuser);
		holder.gridView.setAdapter(gdAdapter);

		// parseInt throws on a non-numeric count. "6" hides the more link and dot, and "7" shows
		// them with the text "(共计7个赞)".
		if (Integer.parseInt(info.praiseusercount) < 7) {
			holder.moreLayout.setVisibility(View.GONE);
			holder.dotTextView.setVisibility(View.INVISIBLE);

		} else {
			holder.moreLayout.setVisibility(View.VISIBLE);
			holder.dotTextView.setVisibility(View.VISIBLE);
			holder.zancounTextView.setText("(共计" + info.praiseusercount + "个赞)");
		}

		holder.gridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(mContext,
								CircleProfileActivity.class);
						// This position is the grid cell's, which hides the row position, and it
						// indexes into the post's liker list.
						intent.putExtra("uid", info.praiseuser.get(position).id);
						mContext.startActivity(intent);
					}
				});

		holder.moreLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				Intent intent = new Intent(mContext, ZanUserlistActivity.class);
				intent.putExtra("topicid", info.topicid);
				mContext.startActivity(intent);

			}
		});
		return convertView;
	}

	/**
	 * Grid adapter over a post's liker avatars, sized for six per row.
	 */
	class GdAdapter extends LMBaseAdapter {

		private List<ZanUserlist> list;

		public GdAdapter(Context context, List<ZanUserlist> list) {
			super(context);
			this.list = list;
			// Builds an image loader with the default avatar drawable as its second argument.
			mImageLoader = new LMImageLoader(mContext,
					R.drawable.main_profile_img);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class Holder {
			CircleImageView head;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;

			if (convertView == null) {
				holder = new Holder();
				convertView = mInflater
						.inflate(R.layout.zan_person_item, null);

				holder.head = (CircleImageView) convertView
						.findViewById(R.id.head);
				// Six square cells fit the display width minus the grid spacing dimension: width
				// 1080 and spacing 60 give 170 pixels. The float dimension is truncated by the int
				// cast.
				int wid=(activity.getWindowManager().getDefaultDisplay().getWidth()-(int)activity.getResources().getDimension(R.dimen.gridview_jiange))/6;
				
				LinearLayout.LayoutParams  parm=new LinearLayout.LayoutParams(wid,wid);
				
				holder.head.setLayoutParams(parm);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			// The avatar is reloaded on every bind, including recycled cells.
			mImageLoader.loadImage(mContext, holder.head, Config.image_host
					+ list.get(position).headerImg);

			return convertView;
		}

	}
}
