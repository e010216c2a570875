/*
 * Shows one forum post with its author, text, up to three images and counts, and lists its
 * comments below. onCreate reads the post id and author id from the intent and registers a
 * receiver, setupViews builds the list header, and getDetail and getCommentList fill mCircleInfo
 * and mCommentList from the server. Liking, commenting, following, deleting and bumping need a
 * logged-in id from the "info" preferences, and otherwise open the login screen. After a
 * successful change the screen updates its own views and broadcasts REFRESH_CIRCLE with a type
 * number, so other screens can refresh. The receiver keeps the follow state and the details in
 * step with changes made elsewhere.
 */
package com.daltenix.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.daltenix.adapter.MerchandiseCommentAdapter;
import com.daltenix.api.CallBack;
import com.daltenix.api.HttpRequest;
import com.daltenix.app.BlueBerryApplication;
import com.daltenix.blueberry.R;
import com.daltenix.dao.CircleInfo;
import com.daltenix.entity.CommentEntity;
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
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The base class's onClick dispatch is extended in onClick below, and comment rows are handled
 * through onItemClick.
 */
public class CircleDetailActivity extends BaseListActivity implements
		AdapterView.OnItemClickListener {

	private MerchandiseCommentAdapter mAdatper;
	private LinearLayout mHeaderView;
	private ImageView mZanView;
	private SharedPreferences mUserInfoSharedPreference;
	private CircleImageView mHeaderImageView;
	private TextView mNameTextView;
	private TextView mTimeView;
	private TextView mAreaView;
	private TextView mContentView;
	private TextView mCommentCountView;
	private LinearLayout mImageLayout;
	private ImageView mFocusBtn;
	private TextView mZanCountView;
	/**
	 * Stays null until getDetail's callback parses the server reply, so every click handler that
	 * needs post data checks it first.
	 */
	CircleInfo mCircleInfo;
	private RelativeLayout mMoreBtn;
	/**
	 * Parsed from the post's image JSON on each detail load; the first entry also supplies the
	 * share thumbnail.
	 */
	private List<Picture> pictureList;
	private LinearLayout mUserLyout;
	LMImageLoader mImageLoader;
	LayoutInflater mInflater;
	RelativeLayout mShareLayout;
	RelativeLayout mCommentLayout;
	RelativeLayout mZanLayout;

	private List<CommentEntity> mCommentList = new ArrayList<CommentEntity>();

	/**
	 * Cleared while a follow or unfollow request is in flight and restored in both callbacks, so
	 * repeated taps cannot send overlapping requests.
	 */
	private boolean isAddatten = true;
	/**
	 * The author id from the intent, passed on as "userided" when a comment is published.
	 */
	String mUid = "";
	String mTopicId = "";

	/**
	 * Handles two actions: a follow change for some user, which updates this screen only when that
	 * user wrote the post, and a request to reload this post's details.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.daltenix.blueberry1.FOUCS_CHANGE")) {
				String uid = intent.getStringExtra("uid");
				String status = intent.getStringExtra("status");
				if ((!TextUtils.isEmpty(uid)) && (!TextUtils.isEmpty(status))) {
					// Status "0" means not followed here; any other non-empty status is treated as
					// followed, matching how updateCircleInfo reads "1".
					if (uid.equals(mCircleInfo.getUserId())) {
						if (status.equals("0")) {
							mCircleInfo.setIsattention("0");
							mFocusBtn
									.setBackgroundResource(R.drawable.wei_foucs);
						} else {
							mCircleInfo.setIsattention("1");
							mFocusBtn
									.setBackgroundResource(R.drawable.yi_foucs);
						}
					}
				}
			} else if (action
					.equals("com.daltenix.blueberry1.REFRESH_CIRCLE_DETAIL_ACTION")) {
				// Reloads the details and the first page of comments, then tells list screens to
				// refresh this post with type 4.
				getDetail();
				getCommentList(false);
				Intent intentComment = new Intent("com.daltenix.blueberry1.REFRESH_CIRCLE");
				intentComment.putExtra("type", 4);
				intentComment.putExtra("id", mCircleInfo.getTopicid());
				sendBroadcast(intentComment);
			}
		}
	};

	/**
	 * Refreshed from preferences before each detail or follow request, so a login made on another
	 * screen is picked up.
	 */
	String mLoginUid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The post id keys both the detail and comment requests and is sent as the parent id when
		// commenting.
		mTopicId = getIntent().getStringExtra("id");
		mUid = getIntent().getStringExtra("userid");
		mImageLoader = new LMImageLoader(mContext);
		mUserInfoSharedPreference = getSharedPreferences("info",
				Context.MODE_PRIVATE);
		setContentView(R.layout.circledetail_activity_layout);
		registerMonitor();
	}

	@Override
	public void setupViews() {
		super.setupViews();
		setTitleContent(R.drawable.selector_back_btn, 0, "帖子详情");
		// 头部
		mHeaderView = (LinearLayout) mInflater.inflate(
				R.layout.circledetail_header, null);
		// Passing false makes the header unselectable, but it still occupies a list position,
		// which onItemClick has to allow for.
		mListView.addHeaderView(mHeaderView, null, false);
		mListView.setSelector(R.drawable.selector_item);
		mListView.setOnItemClickListener(this);
		// 头部视图
		mHeaderImageView = (CircleImageView) mHeaderView
				.findViewById(R.id.header);
		mHeaderImageView.setOnClickListener(this);
		mNameTextView = (TextView) mHeaderView.findViewById(R.id.nick_name);
		mTimeView = (TextView) mHeaderView.findViewById(R.id.time);
		mAreaView = (TextView) mHeaderView.findViewById(R.id.area);
		mContentView = (TextView) mHeaderView.findViewById(R.id.content);
		mCommentCountView = (TextView) mHeaderView
				.findViewById(R.id.comment_count);
		mImageLayout = (LinearLayout) mHeaderView
				.findViewById(R.id.image_layout);
		mFocusBtn = (ImageView) mHeaderView.findViewById(R.id.focus_btn);
		// Resetting to null keeps the header and bottom-bar clicks inert until the first detail
		// request succeeds.
		mCircleInfo = null;
		// 其他
		mShareLayout = (RelativeLayout) findViewById(R.id.share_layout);
		mShareLayout.setOnClickListener(this);
		mCommentLayout = (RelativeLayout) findViewById(R.id.comment_layout);
		mCommentLayout.setOnClickListener(this);

		mZanLayout = (RelativeLayout) findViewById(R.id.zan_layout);
		mZanLayout.setOnClickListener(this);
		// 赞
		mZanView = (ImageView) findViewById(R.id.zanview);
		mZanCountView = (TextView) findViewById(R.id.zancount);

		mUserLyout = (LinearLayout) mHeaderView.findViewById(R.id.user_layout);
		mUserLyout.setOnClickListener(this);
		// Runs before any data arrives, so the adapter is bound to the still-empty comment list
		// and later loads only change that list.
		updateCommentList();
		showProgressDialog();
		getDetail();
		getCommentList(false);
	}

	private void registerMonitor() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.daltenix.blueberry1.FOUCS_CHANGE");
		filter.addAction("com.daltenix.blueberry1.REFRESH_CIRCLE_DETAIL_ACTION");
		registerReceiver(filter, mReceiver);
	}

	/**
	 * Fills the header from mCircleInfo; called after each successful detail load, so it must be
	 * safe to run more than once.
	 */
	private void updateCircleInfo() {
		// The post's author sees the "more" menu (delete or bump); any other viewer sees the
		// follow button instead.
		if (mCircleInfo != null
				&& mCircleInfo.getUserId().equals(
						mUserInfoSharedPreference.getString("id", ""))) {
			mMoreBtn = (RelativeLayout) mHeaderView.findViewById(R.id.more);
			mMoreBtn.setVisibility(View.VISIBLE);
			mMoreBtn.setOnClickListener(this);
		} else {
			mFocusBtn.setVisibility(View.VISIBLE);
			mFocusBtn.setOnClickListener(this);
		}
		// Without a nickname the mobile number is masked, e.g. "13812345678" becomes
		// "138****5678"; this needs a number of at least seven characters.
		if (TextUtils.isEmpty(mCircleInfo.getNickname())) {
			String phone = mCircleInfo.getMobile();
			mNameTextView.setText(phone.substring(0, 3) + "****"
					+ phone.substring(7, phone.length()));
		} else {
			mNameTextView.setText(mCircleInfo.getNickname());
		}
		mTimeView.setText(mCircleInfo.getOperationDate());
		mAreaView.setText(mCircleInfo.getAreaName());
		String content = mCircleInfo.getContent();
		if (content != null) {
			SpannableString spannableString = FaceConversionUtil.getInstace()
					.getExpressionString(mContext, mCircleInfo.getContent());
			mContentView.setText(spannableString);
		} else {
			mContentView.setText("");
		}
		mCommentCountView.setText("评论 " + mCircleInfo.getCommentCount());
		mZanCountView.setText(mCircleInfo.getPraiseCount());
		// Only switches to the liked style, never back, so a reload after an unlike would keep the
		// old look.
		if (mCircleInfo.getIspraise() != null) {
			if (!mCircleInfo.getIspraise().equals("0")) {
				mZanView.setBackgroundResource(R.drawable.activity_main_item_press);
				mZanCountView.setTextColor(Color.parseColor("#E23C1F"));
			}
		}
		mImageLoader.loadImage(this, mHeaderImageView, Config.image_host
				+ mCircleInfo.getHeaderImg());
		if (mCircleInfo.getIsattention() != null
				&& mCircleInfo.getIsattention().equals("1")) {
			mFocusBtn.setBackgroundResource(R.drawable.yi_foucs);
		} else {
			mFocusBtn.setBackgroundResource(R.drawable.wei_foucs);
		}
		// A null parse result is replaced with an empty list, so the loop and the share handler
		// can use it without a null check.
		pictureList = JSONArray.parseArray(mCircleInfo.getImglist(),
				Picture.class);
		if (pictureList == null) {
			pictureList = new ArrayList<Picture>();
		}
		// Three square tiles share the screen width less 50 dp; e.g. on a 1080 px screen where 50
		// dp is 150 px, each tile is (1080 - 150) / 3 = 310 px.
		int size = (ViewSizeStrench.getWidth(mContext) - ToolUtil.dip2px(
				mContext, 50)) / 3;
		int listSize = 0;
		// At most the first three images are shown, even when the post has more.
		if (pictureList.size() > 3) {
			listSize = 3;
		} else {
			listSize = pictureList.size();
		}
		// Full-size paths and thumbnail paths are kept in matching order so the viewer opened from
		// a tile can start at that tile's index.
		final ArrayList<String> imageList = new ArrayList<String>();
		final ArrayList<String> ximageList = new ArrayList<String>();
		// Clears the tiles from an earlier load so a refresh does not add duplicates.
		mImageLayout.removeAllViews();
		for (int i = 0; i < listSize; i++) {
			ImageView image = new ImageView(mContext);
			image.setImageResource(R.drawable.default_rect_img);
			mImageLoader.loadImage(this, image, Config.image_host
					+ pictureList.get(i).imgpath);
			imageList.add(Config.image_host + pictureList.get(i).oldimgpath);
			ximageList.add(Config.image_host + pictureList.get(i).imgpath);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size,
					size);
			// Only tiles after the first get a 10 dp left gap, so the row starts flush.
			if (i != 0) {
				layoutParams.leftMargin = ToolUtil.dip2px(mContext, 10);
			}
			final int index = i;
			image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							MultiImageActivity.class);
					intent.putStringArrayListExtra("picList", imageList);
					intent.putStringArrayListExtra("xpicList", ximageList);
					intent.putExtra("pos", index);
					mContext.startActivity(intent);
				}
			});
			image.setLayoutParams(layoutParams);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mImageLayout.addView(image);
		}
	}

	/**
	 * Requests the post by id together with the current login id; the login id is sent so the
	 * reply can carry this viewer's like and follow state.
	 */
	private void getDetail() {
		mLoginUid = getSharedPreferences("info", Context.MODE_PRIVATE)
				.getString("id", "");
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("id", mTopicId);
		parameters.put("userided", mLoginUid);
		parameters.put("eventType", "53");
		HttpRequest.getInstance(mContext).requestJSON(
				new CallBack<JSONObject>() {

					@Override
					public void onComplete(boolean isSuccess, JSONObject obj) {
						hideProgressDialog();
						if (isSuccess) {
							// The post object is read from the reply's "rows" field; a failed
							// reply leaves mCircleInfo as it was.
							String objStr = obj.getString("rows");
							mCircleInfo = JSONObject.parseObject(objStr,
									CircleInfo.class);
							updateCircleInfo();
						}
					}

					@Override
					public void onError(VolleyError error) {
						hideProgressDialog();
					}
				}, Config.BLUEBERRY_BBS_DETAIL, parameters);
	}

	/**
	 * Loads comments for the post through the base class's list loader; isLoadMore picks between
	 * replacing the list and appending to it.
	 */
	private void getCommentList(boolean isLoadMore) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("parentid", mTopicId);
		parameters.put("eventType", "54");

		getListData(isLoadMore, new CallBack<JSONObject>() {

			@Override
			public void onComplete(boolean isSuccess, JSONObject obj) {
				if (isSuccess) {
					String arrayStr = obj.getString("rows");
					List<CommentEntity> tempList = JSONArray.parseArray(
							arrayStr, CommentEntity.class);
					if (tempList != null) {
						// A refresh clears the old comments only once the reply has parsed, so a
						// bad reply leaves the current list on screen.
						if (!isLoadMore) {
							mCommentList.clear();
						}
						if (tempList != null && tempList.size() != 0) {
							mCommentList.addAll(tempList);
						}
						updateCommentList();
					}
				}
			}

			@Override
			public void onError(VolleyError error) {
			}
		}, Config.BLUEBERRY_COMMENT_URL, parameters);
	}

	/**
	 * Binds or refreshes the adapter, then scrolls so row y is at the top, which keeps the user's
	 * place after a load-more.
	 */
	private void updateCommentList() {
		if (mAdatper == null) {
			mAdapter = new MerchandiseCommentAdapter(mContext, mCommentList, 2);
			setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		// y is 0 except after a load-more, so a plain refresh scrolls back to the top.
		mListView.setSelectionFromTop(y, 0);
	}

	/**
	 * The list row to scroll to after the next update, set from the comment count when a load-more
	 * starts.
	 */
	private int y = 0;

	@Override
	protected void onRefreshStateChanged(int mode, PullToRefreshBase refreshView) {
		// Mode 1 reloads details and the first comment page; mode 2 loads further comments.
		if (mode == 1) {
			getDetail();
			getCommentList(false);
		} else if (mode == 2) {
			// Records the current comment count as the scroll target, so the first newly appended
			// comment lands near the top.
			if (!refreshView.isHeaderShown()) {
				y = mCommentList.size();
			}
			getCommentList(true);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.share_layout:
			// The share helper keeps its image paths in a shared static list, so it is emptied
			// before each share to drop old entries.
			UmengShare.imagePath.clear();
			if (mCircleInfo != null) {
				String imagePath = "";
				if (pictureList != null && pictureList.size() > 0) {
					imagePath = Config.image_host + pictureList.get(0).imgpath;
				}
				// The share link is built from the topic id and Config.cityCode; mShareInterface
				// is passed so a completed share triggers addShareCount.
				UmengShare.shareSocial(
						this,
						mCircleInfo.getContent()
								+ "http://www.forum-share.example/tinybbswap/detailindex/"
								+ mCircleInfo.getTopicid() + "/"
								+ Config.cityCode, imagePath,
						"蓝莓君良心建议，这个帖子真的很好",
						"http://www.forum-share.example/tinybbswap/detailindex/"
								+ mCircleInfo.getTopicid() + "/"
								+ Config.cityCode, mCircleInfo.getContent(),
						imagePath, mShareInterface, false);
			}
			break;
		// Tapping the avatar or the name row opens the author's profile with their id and
		// usercode.
		case R.id.user_layout:
		case R.id.header:
			if (mCircleInfo != null) {
				Intent intent = new Intent(mContext, CircleProfileActivity.class);
				intent.putExtra("uid", mCircleInfo.getUserId());
				intent.putExtra("usercode", mCircleInfo.usercode);
				mContext.startActivity(intent);
			}
			break;
		case R.id.comment_layout:
			if (mCircleInfo != null) {
				String uid = mUserInfoSharedPreference.getString("id", "");
				if (TextUtils.isEmpty(uid)) {
					Intent intent = new Intent(mContext,
							LoginActivityVFourTwo.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(mContext,
						PublishCircleActivity.class);
					intent.putExtra("parent_id", mTopicId);
					// The comment is published against mTopicId, with the author id from the
					// intent as "userided".
					intent.putExtra("userided", mUid);
					intent.putExtra("is_comment", true);
					startActivity(intent);
				}
			}
			break;
		case R.id.zan_layout:
			if (mCircleInfo != null) {
				zan();
			}
			break;
		case R.id.more:
			if (mCircleInfo != null) {
				showMoreDialog();
			}
			break;
		case R.id.focus_btn:// 关注
			// Whether to follow or unfollow is chosen from the current attention value: "1"
			// unfollows, anything else follows; a null value ignores the tap.
			if (isAddatten && mCircleInfo != null
					&& mCircleInfo.getIsattention() != null) {
				mLoginUid = getSharedPreferences("info", Context.MODE_PRIVATE)
						.getString("id", "");
				if (mCircleInfo.getIsattention().equals("1")) {
					addAttention(mLoginUid, mCircleInfo.getUserId(), false,
							mCircleInfo.usercode);
				} else {
					addAttention(mLoginUid, mCircleInfo.getUserId(), true,
							mCircleInfo.usercode);
				}
			}
			break;
		case R.id.leftlayout:
			back();
			break;
		}
	}

	/**
	 * Called by the share helper after a share, and reports the share to the server.
	 */
	private UMengShareInterface mShareInterface = new UMengShareInterface() {

		@Override
		public void shareCallBack() {
			addShareCount();
		}
	};

	/**
	 * On success list screens are told to update this post with type 3; a failure shows the
	 * server's message if there is one.
	 */
	private void addShareCount() {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("id", mCircleInfo.getTopicid());
		parameters.put("eventType", "11");
		HttpRequest.getInstance(mContext).requestJSON(new CallBack<JSONObject>() {

			@Override
			public void onComplete(boolean isSuccess, JSONObject obj) {
				hideProgressDialog();
				if (!isSuccess) {
					if (obj != null
							&& !TextUtils.isEmpty(obj.getString("msg"))) {
						new LMToast(mContext, obj.getString("msg"));
					}
				} else {
					Intent intent = new Intent("com.daltenix.blueberry1.REFRESH_CIRCLE");
					intent.putExtra("type", 3);
					intent.putExtra("id", mCircleInfo.getTopicid());
					sendBroadcast(intent);
				}
			}

			@Override
			public void onError(VolleyError error) {
				hideProgressDialog();
			}
		}, Config.BLUEBERRY_SHAREBBS_URL, parameters);
	}

	/**
	 * Sends a like for the logged-in user; without a login id it only opens the login screen.
	 */
	private void zan() {
		Map<String, String> parameters = new HashMap<String, String>();
		String uid = mUserInfoSharedPreference.getString("id", "");
		if (TextUtils.isEmpty(uid)) {
			Intent intent = new Intent(mContext, LoginActivityVFourTwo.class);
			startActivity(intent);
		} else {
			parameters.put("userid", uid);
			parameters.put("topicid", mCircleInfo.getTopicid());
			parameters.put("eventType", "57");
			HttpRequest.getInstance(mContext).requestJSON(
					new CallBack<JSONObject>() {

						@Override
						public void onComplete(boolean isSuccess, JSONObject obj) {
							hideProgressDialog();
							if (!isSuccess) {
								if (obj != null
										&& !TextUtils
												.isEmpty(obj.getString("msg"))) {
									new LMToast(mContext, obj.getString("msg"));
								}
							} else {
								new LMToast(mContext, "赞成功");
								mZanView.setBackgroundResource(R.drawable.activity_main_item_press);
								// The shown count becomes the stored praise count plus one, e.g.
								// "12" shows as "13"; mCircleInfo keeps the old count until the
								// next detail load.
								mZanCountView.setText(String
										.valueOf(Integer.valueOf(mCircleInfo
												.getPraiseCount()) + 1));
								mZanCountView.setTextColor(Color
										.parseColor("#E23C1F"));
								// Type 2 tells list screens that this post was liked.
								Intent intent = new Intent(
										"com.daltenix.blueberry1.REFRESH_CIRCLE");
								intent.putExtra("type", 2);
								intent.putExtra("id", mCircleInfo.getTopicid());
								sendBroadcast(intent);
							}
						}

						@Override
						public void onError(VolleyError error) {
							hideProgressDialog();
						}
					}, Config.BLUEBERRY_ZAN_URL, parameters);
		}
	}

	/**
	 * The "more" menu dialog, kept so its button handlers can dismiss it.
	 */
	private AlertDialog mDialog = null;

	/**
	 * The dialog is shown before its window content is set, the same order the coin dialog below
	 * notes as needed.
	 */
	private void showMoreDialog() {
		mDialog = new AlertDialog.Builder(mContext).create();
		mDialog.show();
		View view = mInflater.inflate(R.layout.circle_detail_more_layout, null);
		mDialog.getWindow().setContentView(view);
		// The menu is 80% of the screen width and three quarters of that tall, e.g. 1080 px gives
		// 864 by 648.
		int width = ViewSizeStrench.getWidth(mContext) * 8 / 10;
		int height = width * 3 / 4;
		mDialog.getWindow().setLayout(width, height);
		view.findViewById(R.id.delete).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mDialog.dismiss();
						showConfirmDeleteDialog();
					}
				});
		view.findViewById(R.id.ding).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mDialog.dismiss();
						dingCircle(mCircleInfo.getTopicid());
					}
				});
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}

	/**
	 * Deletion happens only from this confirm dialog; the negative button just closes it.
	 */
	private void showConfirmDeleteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage("确认删除该帖子?");
		builder.setPositiveButton("删除",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						delete(mCircleInfo.getTopicid());
					}
				})
				.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
		builder.show();
	}

	/**
	 * Deletes the post with the given id for the logged-in user; the network check runs before the
	 * progress dialog is shown.
	 */
	private void delete(String cid) {
		if (!ToolUtil.verifyNetwork(mContext)) {
			new LMToast(mContext, "网络中断");
			return;
		}
		showProgressDialog();
		Map<String, String> parameters = new HashMap<String, String>();
		String uid = mUserInfoSharedPreference.getString("id", "");
		if (TextUtils.isEmpty(uid)) {
			Intent intent = new Intent(mContext, LoginActivityVFourTwo.class);
			startActivity(intent);
		} else {
			parameters.put("userid", uid);
			parameters.put("id", cid);
			parameters.put("eventType", "58");
			HttpRequest.getInstance(mContext).requestJSON(
					new CallBack<JSONObject>() {
						@Override
						public void onComplete(boolean isSuccess, JSONObject obj) {
							hideProgressDialog();
							if (isSuccess) {
								// Type 1 tells list screens the post is gone, and then this screen
								// closes.
								Intent intent = new Intent(
										"com.daltenix.blueberry1.REFRESH_CIRCLE");
								intent.putExtra("type", 1);
								intent.putExtra("id", mCircleInfo.getTopicid());
								sendBroadcast(intent);
								finish();
							} else {
								new LMToast(mContext, obj.getString("msg"));
							}
						}

						@Override
						public void onError(VolleyError error) {
							hideProgressDialog();
						}
					}, Config.BLUEBERRY_DELETE_URL, parameters);
		}
	}

	/**
	 * Tapping a comment opens a reply screen for that comment, or the login screen when no one is
	 * logged in.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String uid = mUserInfoSharedPreference.getString("id", "");
		if (TextUtils.isEmpty(uid)) {
			Intent intent = new Intent(mContext, LoginActivityVFourTwo.class);
			startActivity(intent);
		} else {
			// Two list positions come before the first comment, one of them the header added in
			// setupViews; e.g. position 2 maps to comment 0.
			position -= 2;
			if (position >= 0) {
				Intent intent = new Intent(mContext, AddCommentActivity.class);
				intent.putExtra("pid", mCommentList.get(position).getTopicid());
				intent.putExtra("userided", mCommentList.get(position).userid);
				// Request code 100; onActivityResult reloads when the reply screen returns result
				// code 200.
				startActivityForResult(intent, 100);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 200 triggers a full reload of the details and the first comment page, whatever
		// the request code.
		if (resultCode == 200) {
			updateCommentList();
			showProgressDialog();
			getDetail();
			getCommentList(false);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Follows or unfollows adminid for userid, with isAdd choosing the URL and event type;
	 * usercode is used as the push tag added or removed on success.
	 */
	private void addAttention(String userid, String adminid, boolean isAdd,
			final String usercode) {
		if (TextUtils.isEmpty(userid)) {
			Intent intent = new Intent(mContext, LoginActivityVFourTwo.class);
			startActivity(intent);
		} else {
			// Blocks further follow taps until one of the callbacks below sets the flag back.
			isAddatten = false;
			Map<String, String> parameters = new HashMap<String, String>();
			String url = "";
			if (isAdd) {
				url = Config.ADD_CARE_URL;
				parameters.put("eventType", "45");
			} else {
				url = Config.ACTION_CANCEL_ATTENTION_URL;
				parameters.put("eventType", "46");
			}
			parameters.put("userid", userid);
			parameters.put("adminid", adminid);
			showProgressDialog();
			HttpRequest.getInstance(mContext).requestJSON(
					new CallBack<JSONObject>() {

						@Override
						public void onComplete(boolean isSuccess, JSONObject obj) {
							hideProgressDialog();
							isAddatten = true;
							if (isSuccess) {
								if (mCircleInfo != null) {
									// The new state is the flip of the cached attention value
									// rather than isAdd, so it stays right if the receiver changed
									// the value in the meantime.
									if (mCircleInfo.getIsattention().equals("1")) {
										mCircleInfo.setIsattention("0");
										new LMToast(mContext, "取消关注成功");
										mFocusBtn
												.setBackgroundResource(R.drawable.wei_foucs);
										// On unfollow this device drops the author's push tag; on
										// follow it adds it.
										XGPushManager.deleteTag(mContext,
												usercode);
									} else {
										mCircleInfo.setIsattention("1");
										new LMToast(mContext, "关注成功");
										mFocusBtn
												.setBackgroundResource(R.drawable.yi_foucs);
										XGPushManager.setTag(mContext,
												usercode);
									}
								}
							} else {
								new LMToast(mContext, obj.getString("msg"));
								hideProgressDialog();
							}
						}

						@Override
						public void onError(VolleyError error) {
							isAddatten = true;
							hideProgressDialog();
						}
					}, url, parameters);
		}
	}

	/**
	 * Bumping is refused once the post's score has reached a nonzero ceiling and is unavailable
	 * when a bump is worth 0; otherwise the coin dialog asks for confirmation.
	 */
	private void dingCircle(String cid) {
		String us = mUserInfoSharedPreference.getString("remain_total", "");
		Integer.parseInt(us);
		// e.g. with a ceiling of 100, a score of 90 and a bump worth 10, one bump is allowed, the
		// score becomes 100 and later bumps are refused.
		if (mCircleInfo.weightceiling != 0
				&& mCircleInfo.score >= mCircleInfo.weightceiling) {
			new LMToast(mContext, "顶过头了，不能再顶了");
		} else {
			if (mCircleInfo.weightscore == 0) {
				new LMToast(mContext, "该功能暂不可用");
			} else {
				showCoinAlert();
			}
		}
	}

	/**
	 * Sends the bump request after the coin dialog is confirmed.
	 */
	private void dingtie() {
		if (!ToolUtil.verifyNetwork(mContext)) {
			new LMToast(mContext, "网络中断");
			return;
		}
		showProgressDialog();
		Map<String, String> parameters = new HashMap<String, String>();
		String uid = mUserInfoSharedPreference.getString("id", "");
		if (TextUtils.isEmpty(uid)) {
			Intent intent = new Intent(mContext, LoginActivityVFourTwo.class);
			startActivity(intent);
		} else {
			parameters.put("userid", uid);
			parameters.put("id", mCircleInfo.getTopicid());
			parameters.put("eventType", "80");
			HttpRequest.getInstance(mContext).requestJSON(
					new CallBack<JSONObject>() {
						@Override
						public void onComplete(boolean isSuccess, JSONObject obj) {
							hideProgressDialog();
							if (isSuccess) {
								new LMToast(mContext, "顶贴成功");
								// The local score grows by one bump's worth so that dingCircle's
								// ceiling check takes this bump into account without a reload.
								mCircleInfo.score += mCircleInfo.weightscore;
							} else {
								new LMToast(mContext, obj.getString("msg"));
							}
						}

						@Override
						public void onError(VolleyError error) {
							hideProgressDialog();
						}
					}, Config.BLUEBERRY_DING_URL, parameters);
		}
	}

	/**
	 * Shows the coin cost of a bump from weightscore; only the confirm button goes on to dingtie.
	 */
	public void showCoinAlert() {
		final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
		dlg.show();
		// 注意：不能在dlg.show()之前，否则会导致decorview还未被创建。
		Window window = dlg.getWindow();

		// 设置窗口的内容页面,city_exchange_dialog_layout.xml文件中定义view内容
		window.setContentView(R.layout.city_exchange_dialog_layout);
		TextView coin = (TextView) window.findViewById(R.id.coin_text);
		coin.setText("顶贴需要" + mCircleInfo.weightscore + "蓝莓币哦");
		// 为确认按钮添加事件,执行顶贴操作
		ImageButton ok = (ImageButton) window.findViewById(R.id.confirm_btn);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
				dingtie();
			}
		});
		ImageButton cancle = (ImageButton) window.findViewById(R.id.cancle_btn);
		cancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 关闭alert对话框架
				dlg.dismiss();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * When BlueBerryApplication.isflag is false, the main screen is opened with type 3 before this
	 * screen closes; otherwise this screen just finishes.
	 */
	public void back() {
		if (BlueBerryApplication.isflag) {
			finish();
		} else {
			Intent intent = new Intent(mContext, MainActivity.class);
			intent.putExtra("type", 3);
			startActivity(intent);
			finish();
		}
	}
}
