/*
 * Shows a user's profile: a header with avatar, cover, level badge and follow and praise counts,
 * and below it a pull-to-refresh list of that user's posts. onCreate reads the target uid and
 * usercode from the intent, registers a broadcast receiver and binds an adapter to the still-empty
 * post list. It then sends two requests: user info (eventType 48), which fills the header through
 * updateUserInfo, and the post list (eventType 56), which fills mCircleList. Comparing mUid with
 * the id stored in the "info" preferences decides whether the page is the viewer's own. That
 * choice sets the title, the empty-state text, which count layout shows, and whether the follow
 * button or the cover dialog is offered. Broadcasts from other screens patch mCircleList in place,
 * and the receiver is unregistered in onDestroy.
 */
package com.daltenix.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.daltenix.adapter.CircleAdapter;
import com.daltenix.api.CallBack;
import com.daltenix.api.HttpRequest;
import com.daltenix.blueberry.R;
import com.daltenix.dao.CircleInfo;
import com.daltenix.entity.User;
import com.daltenix.util.Config;
import com.daltenix.util.LMImageLoader;
import com.daltenix.util.ViewSizeStrench;
import com.daltenix.view.CircleImageView;
import com.daltenix.view.LMToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CircleProfileActivity extends BaseListActivity implements AdapterView.OnItemClickListener {
	private String usercode;
	User mUser;
	LinearLayout mHeaderView;
	ImageButton mFocusBtn;
	CircleImageView mHeaderImage;
	TextView mNameText;
	TextView mFocusText;
	TextView mTipText;
	LinearLayout mFocusLayout;
	ImageView levelImageView;
	ImageView mSkinBgView;
	LayoutInflater mInflater;
	private LMImageLoader mImageLoader;
	/**
	 * The same list instance is handed to the CircleAdapter, so it is only ever cleared, appended
	 * to or removed from, never replaced. Each change is followed by updateCircle so the adapter
	 * redraws.
	 */
	List<CircleInfo> mCircleList = new ArrayList<CircleInfo>();
	String mUid;
	String mLoginUid;
	private TextView zanTextView;
	private TextView careTextView;
	private LinearLayout otherLayout;
	private LinearLayout myLayout;
	TextView mNoTipTextView;
	/**
	 * Set only by registerMonitor, so onDestroy unregisters the receiver only if it was actually
	 * registered.
	 */
	private boolean mIsRegisterReceiver = false;
	/**
	 * Finds the post whose topic id equals the "id" extra. Type 1 removes it, type 2 marks it
	 * praised and adds one to its praise count, and type 3 adds one to its share count. Counts are
	 * strings, so "4" is parsed, incremented and stored as "5". A missing or unknown type (0)
	 * changes nothing but still refreshes.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(android.content.Context context, android.content.Intent intent) {
			if (intent.getAction().equals("com.daltenix.blueberry1.REFRESH_CIRCLE")) {
				String delID = intent.getStringExtra("id");
				int type = intent.getIntExtra("type", 0);
				for (int i = 0; i < mCircleList.size(); i++) {
					if (mCircleList.get(i).getTopicid().equals(delID)) {
						if (type == 1) {
							mCircleList.remove(i);
						} else if (type == 2) {
							mCircleList.get(i).setIspraise("1");
							mCircleList.get(i).setPraiseCount(String.valueOf(Integer.parseInt(mCircleList.get(i).getPraiseCount()) + 1));
						} else if (type == 3) {
							mCircleList.get(i).setShareCount(String.valueOf(Integer.parseInt(mCircleList.get(i).getShareCount()) + 1));
						}
						// Refreshing with the tip enabled makes the no-posts text appear when a
						// deletion empties the list. The break also stops the loop right after
						// remove() shifts the indices.
						updateCircle(true);
						break;
					}
				}
			}
		};
	};
	/**
	 * Holds the most recent "more" dialog so its button listeners can dismiss it.
	 */
	private AlertDialog mDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = new LMImageLoader(mContext);
		mUid = getIntent().getStringExtra("uid");
		usercode = getIntent().getStringExtra("usercode");
		setContentView(R.layout.circleprofile_activity_layout);
		registerMonitor();
		// Binds the adapter to the empty list before any data arrives, without showing the
		// no-posts tip yet.
		updateCircle(false);
		// Both requests below hide this progress dialog when they finish, whether they succeed or
		// fail.
		showProgressDialog();
		getUserInfo(mUid);
		getCircleList(false);
	}

	@Override
	public void setupViews() {
		super.setupViews();
		setTitleContent(R.drawable.selector_back_btn, 0, "个人资料");
		mHeaderView = (LinearLayout) mInflater.inflate(R.layout.action_provider_info_header_layout, null);
		mListView.setDivider(new ColorDrawable(mContext.getResources().getColor(R.color.transparent)));
		mListView.setSelector(R.color.transparent);
		mListView.setOnItemClickListener(this);
		// Added as a non-selectable header, so it scrolls with the posts and counts as a list
		// position in onItemClick.
		mListView.addHeaderView(mHeaderView, null, false);
		levelImageView = (ImageView) mHeaderView.findViewById(R.id.level_img);
		mHeaderImage = (CircleImageView) mHeaderView.findViewById(R.id.action_header_img);
		mNameText = (TextView) mHeaderView.findViewById(R.id.name_text);
		mSkinBgView = (ImageView) mHeaderView.findViewById(R.id.main_bg);
		mFocusText = (TextView) mHeaderView.findViewById(R.id.above_text);
		mTipText = (TextView) mHeaderView.findViewById(R.id.action_category_text);
		mTipText.setText("帖子");
		mFocusLayout = (LinearLayout) mHeaderView.findViewById(R.id.care_layout);
		mFocusLayout.setVisibility(View.VISIBLE);
		mFocusLayout.setOnClickListener(this);
		mHeaderView.findViewById(R.id.is_buiness_img).setVisibility(View.GONE);
		mHeaderView.findViewById(R.id.action_category_text).setVisibility(View.GONE);
		otherLayout = (LinearLayout) findViewById(R.id.otherlayout);
		myLayout = (LinearLayout) findViewById(R.id.mylayout);
		careTextView = (TextView) findViewById(R.id.carecount);
		careTextView.setOnClickListener(this);
		zanTextView = (TextView) findViewById(R.id.zancount);
		zanTextView.setOnClickListener(this);
		mNoTipTextView = (TextView) findViewById(R.id.remind_text);
		mNoTipTextView.setVisibility(View.GONE);
		// Empty when nobody is logged in, which makes every profile count as someone else's. mUid
		// must be non-null because equals is called on it.
		mLoginUid = getSharedPreferences("info", MODE_PRIVATE).getString("id", "");
		if (!mUid.equals(mLoginUid)) {
			mFocusBtn = (ImageButton) mHeaderView.findViewById(R.id.edit_info_img_btn);
			mFocusBtn.setVisibility(View.VISIBLE);
			mFocusBtn.setOnClickListener(this);
			setTitleText("会员资料");
			mNoTipTextView.setText("TA还没有发布过帖子~~");
			myLayout.setVisibility(View.GONE);
			otherLayout.setVisibility(View.VISIBLE);
		} else {
			mFocusBtn = (ImageButton) mHeaderView.findViewById(R.id.edit_info_img_btn);
			mFocusBtn.setVisibility(View.GONE);
			mNoTipTextView.setText("您还没有发布过帖子~~");
			// Both count layouts start hidden on the viewer's own profile. myLayout becomes
			// visible only once user info loads in updateUserInfo.
			myLayout.setVisibility(View.GONE);
			otherLayout.setVisibility(View.GONE);
		}
		RelativeLayout header_all_layout = (RelativeLayout) mHeaderView.findViewById(R.id.header_all_layout);
		int width = ViewSizeStrench.getWidth(this);
		// The header is made half as tall as the screen is wide, for example 540 px on a 1080 px
		// screen.
		ViewSizeStrench.setHeight(header_all_layout, width / 2);
		header_all_layout.setOnClickListener(this);
	}

	private void registerMonitor() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.daltenix.blueberry1.REFRESH_CIRCLE");
		mContext.registerReceiver(mReceiver, filter);
		mIsRegisterReceiver = true;
	}

	/**
	 * The parameter shadows the field of the same name. The login id is read again so that the
	 * request reflects the current login.
	 */
	private void getUserInfo(String mUid) {
		mLoginUid = getSharedPreferences("info", MODE_PRIVATE).getString("id", "");
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("userid", mUid);
		parameters.put("userided", mLoginUid);
		parameters.put("eventType", "48");
		HttpRequest.getInstance(mContext).requestJSON(new CallBack<JSONObject>() {
			@Override
			public void onComplete(boolean isSuccess, JSONObject jsonObject) {
				hideProgressDialog();
				if (isSuccess) {
					String objStr = jsonObject.toJSONString();
					// The response object is serialized back to a string and parsed into a User by
					// fastjson. A failure only hides the progress dialog and leaves mUser null.
					mUser = JSONObject.parseObject(objStr, User.class);
					updateUserInfo();
				}
			}

			@Override
			public void onError(VolleyError error) {
				hideProgressDialog();
			}
		}, Config.ACTION_USERINFO_URL, parameters);
	}

	private void updateUserInfo() {
		if (mUid.equals(mLoginUid)) {
			myLayout.setVisibility(View.VISIBLE);
			otherLayout.setVisibility(View.GONE);
		}
		// Level codes "1", "2", "98" and "99" each pick a badge drawable, and any other value
		// hides the badge.
		if (mUser.getLevel().equals("1")) {
			levelImageView.setVisibility(View.VISIBLE);
			levelImageView.setBackgroundResource(R.drawable.level_1);
		} else if (mUser.getLevel().equals("2")) {
			levelImageView.setVisibility(View.VISIBLE);
			levelImageView.setBackgroundResource(R.drawable.level_2);
		} else if (mUser.getLevel().equals("98")) {
			levelImageView.setVisibility(View.VISIBLE);
			levelImageView.setBackgroundResource(R.drawable.level_98);
		} else if (mUser.getLevel().equals("99")) {
			levelImageView.setVisibility(View.VISIBLE);
			levelImageView.setBackgroundResource(R.drawable.level_99);
		} else {
			levelImageView.setVisibility(View.GONE);
		}
		mImageLoader.loadImage(this, mHeaderImage, Config.image_host + mUser.getHeaderImg());
		mImageLoader.loadImage(this, mSkinBgView, Config.image_host + mUser.getSkinPath());
		// A negative follow total, or one that fails to parse, is shown as 0.
		try {
			if (Integer.parseInt(mUser.getAttentionTotal()) < 0) {
				mFocusText.setText("0");
				careTextView.setText("关注 0");
			} else {
				mFocusText.setText(mUser.getAttentionTotal());
				careTextView.setText("关注 " + mUser.getAttentionTotal());
			}
		} catch (Exception e) {
			mFocusText.setText("0");
			careTextView.setText("关注 0");
		}
		try {
			if (Integer.parseInt(mUser.getPraisecount()) < 0) {
				zanTextView.setText("赞 0");
			} else {
				zanTextView.setText("赞 " + mUser.getPraisecount());
			}
		} catch (Exception e) {
			zanTextView.setText("赞 0");
		}
		// Without a nickname the mobile number is masked, keeping characters 0 to 2 and everything
		// from index 7. For example "12345678901" becomes "123****8901".
		if (TextUtils.isEmpty(mUser.getNickname())) {
			String phone = mUser.getMobile();
			mNameText.setText(phone.substring(0, 3) + "****" + phone.substring(7, phone.length()));
		} else {
			mNameText.setText(mUser.getNickname());
		}
		// Only the followed state changes the button image. Any other value leaves the button as
		// the layout defines it.
		if (mUser.getIsattention().equals("1")) {
			if (mFocusBtn != null) {
				mFocusBtn.setBackgroundResource(R.drawable.foucsed);
			}
		}
	}

	/**
	 * The adapter is created once and later calls only notify it. With isShowNoDataTip false, the
	 * tip's visibility is left as it was.
	 */
	private void updateCircle(boolean isShowNoDataTip) {
		if (isShowNoDataTip) {
			if (mCircleList == null || mCircleList.size() <= 0) {
				mNoTipTextView.setVisibility(View.VISIBLE);
			} else {
				mNoTipTextView.setVisibility(View.GONE);
			}
		}
		if (mAdapter == null) {
			mAdapter = new CircleAdapter(mContext, this, mCircleList, mMoreClickListener, false);
			setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * A refresh (isLoadMore false) replaces the list with the "rows" array, and a load-more
	 * appends to it. A null or empty result after a refresh leaves the list empty, so the no-posts
	 * tip shows.
	 */
	private void getCircleList(final boolean isLoadMore) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("userid", mUid);
		parameters.put("userided", mLoginUid);
		parameters.put("eventType", "56");
		getListData(isLoadMore, new CallBack<JSONObject>() {
			@Override
			public void onComplete(boolean isSuccess, JSONObject obj) {
				if (isSuccess) {
					String arrayStr = obj.getString("rows");
					List<CircleInfo> tempList = JSONArray.parseArray(arrayStr, CircleInfo.class);
					if (!isLoadMore) {
						mCircleList.clear();
					}
					if (tempList != null && tempList.size() != 0) {
						mCircleList.addAll(tempList);
					}
					updateCircle(true);
				}
				hideProgressDialog();
			}

			@Override
			public void onError(VolleyError error) {
				hideProgressDialog();
			}
		}, Config.BLUEBERRY_PROFILELIST_URL, parameters);
	}

	/**
	 * The clicked view's tag carries its row position as a string. The position is only logged,
	 * and the same dialog opens for every row.
	 */
	private View.OnClickListener mMoreClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = Integer.parseInt(v.getTag().toString());
			showMoreDialog();
			Log.e(TAG, "position = " + position);
		}
	};

	private void showMoreDialog() {
		mDialog = new AlertDialog.Builder(mContext).create();
		// The dialog is shown before its window content is set, because AlertDialog installs its
		// own layout when first shown. Setting the custom view afterwards keeps it from being
		// replaced.
		mDialog.show();
		View view = mInflater.inflate(R.layout.circle_more_layout, null);
		mDialog.getWindow().setContentView(view);
		// The dialog is 80% of the screen width, with a height three quarters of that. For
		// example, a 1080 px screen gives 864 by 648.
		int width = ViewSizeStrench.getWidth(mContext) * 8 / 10;
		int height = width * 3 / 4;
		mDialog.getWindow().setLayout(width, height);
		// Each of the three buttons only dismisses the dialog.
		view.findViewById(R.id.fav).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		view.findViewById(R.id.focus).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Cover changes are offered only on the viewer's own profile. The follow button is ignored
		// until user info has loaded. carecount and care_layout open the same follow list.
		switch (v.getId()) {
		case R.id.header_all_layout:
			if (mUid.equals(mLoginUid)) {
				showInfoBgAlert();
			}
			break;
		case R.id.care_layout:
			Intent intent = new Intent(mContext, CareActivity.class);
			intent.putExtra("uid", mUid);
			intent.putExtra("type", "1");
			startActivity(intent);
			break;
		case R.id.edit_info_img_btn:
			mLoginUid = getSharedPreferences("info", MODE_PRIVATE).getString("id", "");
			if (mUser != null) {
				if (mUser.getIsattention().equals("1")) {
					addAttention(mLoginUid, mUid, false, usercode);
				} else {
					addAttention(mLoginUid, mUid, true, usercode);
				}
			}
			break;
		case R.id.carecount:
			Intent intent11 = new Intent(mContext, CareActivity.class);
			intent11.putExtra("uid", mUid);
			intent11.putExtra("type", "1");
			startActivity(intent11);
			break;
		case R.id.zancount:
			Intent regIntent1 = new Intent(mContext, ZanlistActivity.class);
			startActivity(regIntent1);
			break;
		case R.id.leftlayout:
			finish();
			break;
		}
	}

	private void showInfoBgAlert() {
		final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
		dlg.show();
		Window window = dlg.getWindow();
		dlg.setCanceledOnTouchOutside(true);
		window.setContentView(R.layout.info_bg_layout);
		TextView ok = (TextView) window.findViewById(R.id.info_bg);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 1000 is sent here, but onActivityResult checks resultCode, not
				// requestCode, for 1000.
				startActivityForResult(new Intent(mContext, ReplaceCoverActivtiy.class), 1000);
				dlg.dismiss();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 1000 reloads user info so the header shows the new cover.
		if (resultCode == 1000) {
			getUserInfo(mUid);
		}
	}

	/**
	 * With no logged-in user id, the login screen opens and no request is sent. Otherwise isAdd
	 * picks the follow endpoint (eventType 45) or the unfollow endpoint (eventType 46).
	 */
	private void addAttention(String userid, final String adminid, boolean isAdd, String usercode) {
		if (TextUtils.isEmpty(userid)) {
			Intent intent = new Intent(mContext, LoginActivityVFourTwo.class);
			startActivity(intent);
		} else {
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
			HttpRequest.getInstance(mContext).requestJSON(new CallBack<JSONObject>() {
				@Override
				public void onComplete(boolean isSuccess, JSONObject obj) {
					hideProgressDialog();
					if (isSuccess) {
						if (mUser != null) {
							// The local state flips based on the current isattention value rather
							// than on isAdd. The new value is passed to notifFoucsChange along
							// with the target id, and the button image changes to match.
							if (mUser.getIsattention().equals("1")) {
								mUser.setIsattention("0");
								notifFoucsChange(adminid, "0");
								new LMToast(mContext, "取消关注成功");
								mFocusBtn.setBackgroundResource(R.drawable.action_about_edit_img);
							} else {
								mUser.setIsattention("1");
								notifFoucsChange(adminid, "1");
								new LMToast(mContext, "关注成功");
								mFocusBtn.setBackgroundResource(R.drawable.foucsed);
							}
						}
					} else {
						// On failure the server's "msg" text is shown as a toast.
						new LMToast(mContext, obj.getString("msg"));
						hideProgressDialog();
					}
				}

				@Override
				public void onError(VolleyError error) {
					hideProgressDialog();
				}
			}, url, parameters);
		}
	}

	@Override
	protected void onRefreshStateChanged(int mode, PullToRefreshBase refreshView) {
		// 1: pulled from the top (reload), 2: pulled from the bottom (load more)
		if (mode == 1) {
			getCircleList(false);
		} else if (mode == 2) {
			getCircleList(true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Two rows precede the first post, one of them the profile header added in setupViews, so
		// position 2 maps to mCircleList index 0. Taps on the leading rows give negative values
		// and are ignored.
		position -= 2;
		if (position >= 0) {
			Intent intent = new Intent(mContext, CircleDetailActivity.class);
			intent.putExtra("userid", mCircleList.get(position).getUserId());
			intent.putExtra("id", mCircleList.get(position).getTopicid());
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters only if registerMonitor ran, which avoids an error from unregistering a
		// receiver that was never registered.
		if (mIsRegisterReceiver) {
			mContext.unregisterReceiver(mReceiver);
		}
	}
}
