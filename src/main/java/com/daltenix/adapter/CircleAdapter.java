/*
 * Binds a list of CircleInfo posts into circle_item rows showing author name, level badge, time,
 * area, emoji-expanded text, share/comment/praise counts, avatar and up to three thumbnails.
 * Tapping the user row opens CircleProfileActivity for that author. The share button hands the
 * post to UmengShare with mShareInterface, whose callback calls addShareCount. The praise row
 * calls zan. Both taps record the row index in a field (nowpostion or zanposition) that the
 * network callbacks later read. On success the callbacks update the matching CircleInfo in mData
 * and call notifyDataSetChanged so the row rebinds with the new count.
 */
package com.daltenix.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.daltenix.activity.CircleProfileActivity;
import com.daltenix.activity.LoginActivityVFourTwo;
import com.daltenix.api.CallBack;
import com.daltenix.api.HttpRequest;
import com.daltenix.blueberry.R;
import com.daltenix.dao.CircleInfo;
import com.daltenix.entity.Picture;
import com.daltenix.facemoji.FaceConversionUtil;
import com.daltenix.interfaces.UMengShareInterface;
import com.daltenix.util.Config;
import com.daltenix.util.LMImageLoader;
import com.daltenix.util.ToolUtil;
import com.daltenix.util.UmengShare;
import com.daltenix.util.ViewSizeStrench;
import com.daltenix.view.CircleImageView;
import com.daltenix.view.LMToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CircleAdapter extends LMBaseAdapter {

	List<CircleInfo> mData;
	LMImageLoader mImageLoader;
	OnClickListener mMoreClickListener;
	private Activity activity;

	private boolean isShowHot = false;//是否在首项显示热门标记
	/**
	 * The list is stored by reference and read directly by getCount, getItem and getView, so
	 * callers that change it must call notifyDataSetChanged.
	 */
	public CircleAdapter(Context context,Activity activity,List<CircleInfo> data,final OnClickListener mMoreClickListener,boolean isShowHot) {
		super(context);
		this.activity = activity;
		this.mData = data;
		this.mMoreClickListener = mMoreClickListener;
		this.isShowHot = isShowHot;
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
	/**
	 * Background of the first row ever inflated; it is captured once and is only checked for null
	 * before non-first rows get the selector background.
	 */
	private Drawable initBackDrawable;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.circle_item, null);
			if (initBackDrawable==null) {
				initBackDrawable = convertView.getBackground();
			}
			holder = new ViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Views are looked up on every bind rather than cached at inflate time, so the holder
		// always points at the current convertView's children.
		holder.mHeaderView = (CircleImageView) convertView.findViewById(R.id.header);
		holder.mNameTextView = (TextView) convertView.findViewById(R.id.nick_name);
		holder.mTimeView = (TextView) convertView.findViewById(R.id.time);
		holder.mAreaView = (TextView) convertView.findViewById(R.id.area);
		holder.mContentView = (TextView) convertView.findViewById(R.id.content);
		holder.mShareView = (TextView) convertView.findViewById(R.id.share);
		holder.mCommentView = (TextView) convertView.findViewById(R.id.comment);
		holder.mZanView = (TextView) convertView.findViewById(R.id.zan);
		
		holder.mHotImage = (ImageView) convertView.findViewById(R.id.blue_berry_circle_hot_img);
		holder.mImageLayout = (LinearLayout) convertView.findViewById(R.id.image_layout);
		holder.mUserLayout = (RelativeLayout) convertView.findViewById(R.id.user_layout);
		holder.mZanImageView = (ImageView)convertView.findViewById(R.id.zanview);
		holder.levelImageView = (ImageView)convertView.findViewById(R.id.level_img);
		holder.zanLayout = (RelativeLayout)convertView.findViewById(R.id.zanlayout);
		
		
		// Row 0 shows the hot badge only when isShowHot is set. Every other row hides it and, once
		// a default background has been captured, gives the user row the list selector background.
		if (position == 0) {
			if (isShowHot) {
				holder.mHotImage.setVisibility(View.VISIBLE);
			}

		} else {
			holder.mHotImage.setVisibility(View.GONE);

			if (initBackDrawable!=null) {
				convertView.findViewById(R.id.user_layout).setBackgroundResource(R.drawable.selector_circlelist_item);
			}
		}
		final CircleInfo info = mData.get(position);
		// Nickname wins. Otherwise the mobile number is shown, and an 11-character number is
		// masked: "13812345678" becomes "138" + "****" + "5678".
		if (TextUtils.isEmpty(info.getNickname())) {
			String phone = info.getMobile();
			if (!TextUtils.isEmpty(phone)) {
			if (phone.length() == 11 ) {
				holder.mNameTextView.setText(phone.substring(0,3) + "****" + phone.substring(7, phone.length()));
			}else{
				holder.mNameTextView.setText(phone);
			}
			}
		}else{
			holder.mNameTextView.setText(info.getNickname());
		}
		// Level strings "1", "2", "98" and "99" each select their own badge drawable; any other
		// value hides the badge.
		if (info.getLevel().equals("1")){
			
			holder.levelImageView.setVisibility(View.VISIBLE);
			holder.levelImageView.setBackgroundResource(R.drawable.level_1);
			
		}else if (info.getLevel().equals("2")){
			
			holder.levelImageView.setVisibility(View.VISIBLE);
			holder.levelImageView.setBackgroundResource(R.drawable.level_2);

		}else if (info.getLevel().equals("98")){
			
			holder.levelImageView.setVisibility(View.VISIBLE);
			holder.levelImageView.setBackgroundResource(R.drawable.level_98);

		}else if (info.getLevel().equals("99")){
			
			holder.levelImageView.setVisibility(View.VISIBLE);
			holder.levelImageView.setBackgroundResource(R.drawable.level_99);

		}else{
			
			holder.levelImageView.setVisibility(View.GONE);
			
		}

		holder.mTimeView.setText(info.getOperationDate());
		holder.mAreaView.setText(info.getAreaName());
		// Emoji codes in the text are turned into image spans. Null content sets an empty string
		// so a recycled row does not keep the previous post's text.
		String content = info.getContent();
		if (content != null) {
			SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(mContext, content);
			holder.mContentView.setText(spannableString);
		}else{
			holder.mContentView.setText("");
		}

		holder.mShareView.setText("分享 " + info.getShareCount());
		holder.mCommentView.setText("评论 " +info.getCommentCount());
		holder.mZanView.setText( info.getPraiseCount());

		// The placeholder is set before the async load so a recycled row does not show the
		// previous author's avatar while loading.
		holder.mHeaderView.setImageResource(R.drawable.main_profile_img);
		mImageLoader.loadImage(mContext, holder.mHeaderView, Config.image_host + info.getHeaderImg());
		
		holder.mUserLayout.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,CircleProfileActivity.class);
				intent.putExtra("uid", info.getUserId());
				mContext.startActivity(intent);
			}
		});
		
		
			
		// Only ispraise "1" counts as already praised, giving the pressed icon and red count;
		// anything else gets the normal icon and black text.
		if(!info.getIspraise().equals("1")){
			holder.mZanImageView.setBackgroundResource(R.drawable.activity_main_item_normal);
			holder.mZanView.setTextColor(mContext.getResources().getColor(R.color.black));
		}else{
			holder.mZanImageView.setBackgroundResource(R.drawable.activity_main_item_press);
			holder.mZanView.setTextColor(Color.parseColor("#E23C1F"));
		}

		// Old thumbnails are removed first because recycled rows still hold the ImageViews added
		// on their last bind.
		holder.mImageLayout.removeAllViews();
		
		// imglist is a JSON array string parsed into Picture objects; each imgpath is appended to
		// Config.image_host.
		List<Picture> pictureList = JSONArray.parseArray(info.getImglist(), Picture.class);
		// Square thumbnail side is screen width minus 50dp, divided by three. For example, on a
		// 1080 px screen where 50dp converts to 150 px, the side is (1080 - 150) / 3 = 310 px.
		int imageSize = (ViewSizeStrench.getWidth(mContext) - ToolUtil.dip2px(mContext, 50))/3;
		
		// At most three thumbnails are shown, however many pictures the post has.
		int mlength = 0;
		if (pictureList.size()>3) {
			mlength = 3;
		}else{
			mlength = pictureList.size();
		}

		
		// The layout is set visible only inside the loop, so its visibility is changed only when
		// at least one picture exists.
		for (int i=0; i<mlength; i++) {
			holder.mImageLayout.setVisibility(View.VISIBLE);
			ImageView imageView = new ImageView(mContext);
			imageView.setImageResource(R.drawable.default_rect_img);
			imageView.setScaleType(ScaleType.CENTER_CROP);
			mImageLoader.loadImage(mContext, imageView, Config.image_host+pictureList.get(i).imgpath);
		
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageSize, imageSize);
			// The 10dp gap goes only before the second and third image, so three images take three
			// sides plus 20dp.
			if (i!=0) {
				layoutParams.leftMargin = ToolUtil.dip2px(mContext, 10);
			}
			imageView.setLayoutParams(layoutParams);

			
		
			holder.mImageLayout.addView(imageView);
		}
			
		//分享
		holder.mShareView.setTag(position);
			// The row index is read back from the view's tag. The shared text and link are built
			// from the post content, topic id and Config.cityCode, with the author's avatar as the
			// share image.
			holder.mShareView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						nowpostion = (Integer) v.getTag();
						
						UmengShare.imagePath.clear();
						UmengShare.shareSocial(activity, 
								info.getContent() + "http://www.app.example/tinybbswap/detailindex/"+info.getTopicid()+"/"+Config.cityCode, 
								Config.image_host+info.getHeaderImg(),
								"蓝莓君良心建议，这个帖子真的很好", 
								"http://www.app.example/tinybbswap/detailindex/"+info.getTopicid()+"/"+Config.cityCode, 
								info.getContent() + "http://www.app.example/tinybbswap/detailindex/"+info.getTopicid()+"/"+Config.cityCode,
								Config.image_host+info.getHeaderImg(), mShareInterface,
								false);
						
						
					}
				});
			
			//点赞
			holder.zanLayout.setTag(position);
			// The praise row is disabled before sending so repeated taps cannot send a second
			// request. zan re-enables it on the login redirect, on completion and on error.
			holder.zanLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(final View v) {
					zanposition = (Integer) v.getTag();

					holder.zanLayout.setEnabled(false);
					holder.zanLayout.setClickable(false);
					zan(holder);
					
				} 
			});
			

		
		return convertView;
	}
	
	/**
	 * Reports a share of the post at nowpostion to the share URL. On success the string count is
	 * parsed and incremented ("4" becomes "5") and the list refreshes. A failure shows the
	 * server's msg if present, and network errors are ignored.
	 */
	private void addShareCount() {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("id", mData.get(nowpostion).getTopicid());
		parameters.put("eventType", "11");
		HttpRequest.getInstance(mContext).requestJSON(new CallBack<JSONObject>() {

			@Override
			public void onComplete(boolean state, JSONObject object) {
				if (state) {
					mData.get(nowpostion).setShareCount((Integer.parseInt(mData.get(nowpostion).getShareCount())+1)+"");
					notifyDataSetChanged();
				} else {
					if (object!= null&&!TextUtils.isEmpty(object.getString("msg"))) {
						new LMToast(mContext, object.getString("msg"));
					}

				}
			}

			@Override
			public void onError(VolleyError error) {
			}

		}, Config.BLUEBERRY_SHAREBBS_URL, parameters);
		
	}
	
	/**
	 * Without a stored user id, opens login instead of sending, and the praise row is enabled
	 * again.
	 */
	private void zan(final ViewHolder holder){

		// The stored user id defaults to an empty string, which is what marks the user as not
		// logged in.
		SharedPreferences info = activity.getSharedPreferences("info", activity.MODE_PRIVATE);
		final String userId = info.getString("id", "");
		if (TextUtils.isEmpty(userId)) {
			holder.zanLayout.setEnabled(true);
			holder.zanLayout.setClickable(true);
			Intent mIntent = new Intent(mContext,LoginActivityVFourTwo.class);
			activity.startActivity(mIntent);
		}else{
		

		// The request carries the user id, the topic id of the row at zanposition and a fixed
		// event type code.
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("userid", userId);
		parameters.put("topicid", mData.get(zanposition).getTopicid());
		parameters.put("eventType", "57");
		HttpRequest.getInstance(mContext).requestJSON(new CallBack<JSONObject>() {

			@Override
			public void onComplete(boolean state, JSONObject object) {
				// The row is re-enabled before the result is checked, so it is usable again
				// whether the request succeeded or failed.
				holder.zanLayout.setEnabled(true);
				holder.zanLayout.setClickable(true);
				if (state) {
					// Besides bumping the count, ispraise is set to "1" so the rebind triggered by
					// notifyDataSetChanged shows the pressed icon and red count.
					mData.get(zanposition).setPraiseCount((Integer.parseInt(mData.get(zanposition).getPraiseCount())+1)+"");
					mData.get(zanposition).setIspraise("1");
					
					notifyDataSetChanged();
				} else {
					if (object!= null&&!TextUtils.isEmpty(object.getString("msg"))) {

						new LMToast(mContext, object.getString("msg"));
					}
					
					
				}
			}

			@Override
			public void onError(VolleyError arg0) {
				holder.zanLayout.setEnabled(true);
				holder.zanLayout.setClickable(true);
			}

		}, Config.BLUEBERRY_ZAN_URL, parameters);
		}
		
		
	}
	


	

	/**
	 * Stored as the row view's tag and reused when the row is recycled.
	 */
	static final class ViewHolder {
		private CircleImageView mHeaderView;
		private TextView mNameTextView;
		private TextView mTimeView;
		private TextView mAreaView;
		private TextView mShareView;
		private TextView mContentView;
		private TextView mCommentView;
		private TextView mZanView;
		private ImageView levelImageView;//等级
		private ImageView mHotImage;
		private ImageView mMoreBtn;
		private RelativeLayout zanLayout;
		private LinearLayout mImageLayout;
		private RelativeLayout mUserLayout;
		private ImageView mZanImageView;

	}

	/**
	 * Index of the row whose share or praise button was tapped last; addShareCount and zan's
	 * callback read these fields when they run, not when the tap happened.
	 */
	private int nowpostion = 0;
	private int zanposition = 0;

	
	//分享成功更改状态
	private UMengShareInterface mShareInterface = new UMengShareInterface() {
		
		// The only caller of addShareCount, so the server is told about a share only when
		// UmengShare invokes this callback.
		@Override
		public void shareCallBack() {
			addShareCount();
		}
	};
	
	
}
