/*
 * Displays a scrolling feed of circle posts with an advert carousel above it, and keeps both in
 * sync with broadcasts and pull-to-refresh. setupViews builds the header, shows a progress
 * animation, then calls getCircleList and getAd. Their callbacks fill mCircleList and mAdvertList
 * and redraw the list through updateCircle and the carousel through setAd and showCircle. A
 * receiver registered in onCreate and unregistered in onDestroy patches single posts, reloads
 * after login or logout, and reloads adverts when the city changes. The user id in mUid is read
 * from the "info" preferences and sent with every feed request.
 */
package com.daltenix.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.daltenix.activity.BrowserActivity;
import com.daltenix.activity.CircleDetailActivity;
import com.daltenix.activity.CircleProfileActivity;
import com.daltenix.activity.LoginActivityVFourTwo;
import com.daltenix.activity.MerchandiseDetailActivity;
import com.daltenix.activity.PublishCircleActivity;
import com.daltenix.adapter.CircleAdapter;
import com.daltenix.api.CallBack;
import com.daltenix.api.HttpRequest;
import com.daltenix.blueberry.R;
import com.daltenix.dao.AdvertInfo;
import com.daltenix.dao.CircleInfo;
import com.daltenix.util.Config;
import com.daltenix.util.ToolUtil;
import com.daltenix.util.ViewSizeStrench;
import com.daltenix.view.ChildViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CircleFragment extends BaseListFragment implements View.OnClickListener, AdapterView.OnItemClickListener, ChildViewPager.OnSingleTouchListener {

	private View mView;
	private LinearLayout mHeaderView;
	LayoutInflater mInflater;
	private RelativeLayout mWriteLayout;
	private LinearLayout mLayoutCircle;

	/**
	 * Backing list shared by reference with mAdapter, so edits here show up after
	 * notifyDataSetChanged.
	 */
	List<CircleInfo> mCircleList = new ArrayList<CircleInfo>();
	private CircleAdapter mAdapter;
	private Button mGotoTopBtn;


	private ChildViewPager mTopViewPager;

	private ImageView default_img;

	/**
	 * Set in setupViews and not read anywhere in this class.
	 */
	private int guide_h = 0;

	private SharedPreferences mUserInfoSharedPreference;

	private String mUid;

	/**
	 * Guards onDestroy so it only unregisters a receiver that registerMonitor actually registered.
	 */
	private boolean mIsRegisterReceiver = false;

	// 进度条
	private RelativeLayout contentlayout;
	private RelativeLayout proLayout;
	private ImageView proImageView = null;

	/**
	 * Replaced by each successful getAd and never null after one, so size() calls in setAd,
	 * showCircle and onSingleTouch stay valid.
	 */
	private List<AdvertInfo> mAdvertList = new ArrayList<AdvertInfo>();
	/**
	 * The same list instance is handed to AdsAdapter, so clearing and refilling it changes the
	 * carousel pages without making a new adapter.
	 */
	private List<ImageView> imageViews = null;
	private AdsAdapter mViewPagerAdapter = null;

	/**
	 * Index of the selected carousel page; it picks the advert opened by onSingleTouch and the
	 * highlighted dot.
	 */
	public int mPageIndex = 0;
	private int mScrollCellCount = 0;

	/**
	 * Shared by every list row's "more" control; the row position is read from the view tag, but
	 * only the dialog is shown.
	 */
	private View.OnClickListener mMoreClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int position = Integer.parseInt(v.getTag().toString());
			showMoreDialog();
			Log.e(TAG, "position = " + position);
		}
	};

	private AlertDialog mDialog = null;

	private SharedPreferences info;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registering here, before any view exists, lets broadcasts update the list even while the
		// fragment's view is rebuilt.
		super.onCreate(savedInstanceState);
		mUserInfoSharedPreference = mContext.getSharedPreferences(
				"info", Context.MODE_PRIVATE);
		mUid = mUserInfoSharedPreference.getString("id", "");
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		registerMonitor();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated view is cached across view recreations, and Android lets a view have only
		// one parent. It is detached from its old container before being returned, or adding it
		// again would throw.
		if (mView != null) {
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null) {
				parent.removeView(mView);
			}
		} else {
			mView = LayoutInflater.from(mContext).inflate(
					R.layout.fragment_circle_layout, null);
		}
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 设置modal窗口资源文件
		setGuideResId(R.layout.guide_lanmeicircle);
	}

	@Override
	protected void setGuideViewDimen(View v) {
		// 设置modal窗口尺寸
		int width = ViewSizeStrench.getWidth(getActivity());
		// The guide image keeps a 4:1 ratio, e.g. a 1080-pixel-wide screen gives 1080 by 270.
		ViewSizeStrench.setHeightAndWidth(
				v.findViewById(R.id.guide_circle_default_img_id), width,
				width / 4);
	};

	@Override
	public void setupViews(View contentView) {
		super.setupViews(contentView);
		initSharePreferences("location_info");
		info = getActivity().getSharedPreferences("info", Context.MODE_MULTI_PROCESS);
		contentlayout = (RelativeLayout) mView.findViewById(R.id.contentlayout);
		proLayout = (RelativeLayout) mView.findViewById(R.id.progresslayout);
		proImageView = (ImageView) mView.findViewById(R.id.img);

		((TextView) mView.findViewById(R.id.title)).setText("蓝莓圈");

		((ImageView) mView.findViewById(R.id.right_btn))
				.setImageResource(R.drawable.activity_main_person_img);

		mView.findViewById(R.id.rightlayout).setOnClickListener(this);

		// The header is inflated once and reused, so header children and their listeners survive
		// repeated setupViews calls.
		if (mHeaderView == null) {
			mHeaderView = (LinearLayout) mInflater.inflate(
					R.layout.circle_header, null);
		}

		mTopViewPager = (ChildViewPager) mHeaderView
				.findViewById(R.id.top_viewPager);

		default_img = (ImageView) mHeaderView.findViewById(R.id.default_img);

		mTopViewPager.setOnSingleTouchListener(this);

		mWriteLayout = (RelativeLayout) mHeaderView
				.findViewById(R.id.write_layout);
		mWriteLayout.setOnClickListener(this);
		mListView.setDivider(null);

		int width = ViewSizeStrench.getWidth(getActivity());

		// The carousel and its placeholder image use the same 4:1 size as the guide, so swapping
		// one for the other keeps the layout steady.
		ViewSizeStrench.setWidth(mTopViewPager, width);
		ViewSizeStrench.setHeight(mTopViewPager, width / 4);
		ViewSizeStrench.setHeightAndWidth(default_img, width, width / 4);
		mListView.setSelector(R.color.transparent);
		guide_h = ViewSizeStrench.getHeight(mContext) - 50;
		mListView.setOnItemClickListener(this);
		// Removing first stops a reused header from being added twice; passing false makes the
		// header not selectable as a list item.
		mListView.removeHeaderView(mHeaderView);
		mListView.addHeaderView(mHeaderView, null, false);

		mGotoTopBtn = (Button) mView.findViewById(R.id.top_btn);
		mGotoTopBtn.setOnClickListener(this);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					break;

				default:
					break;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The back-to-top button appears only once the fifth row (index 4) or later is at
				// the top, and hides again near the start.
				if (firstVisibleItem > 3) {
					mGotoTopBtn.setVisibility(View.VISIBLE);
				} else {
					mGotoTopBtn.setVisibility(View.GONE);
				}
			}
		});

		// Attaches the adapter with the empty list right away, so the list has an adapter before
		// any data arrives.
		updateCircle();
		AnimationDrawable animationDrawable = (AnimationDrawable) proImageView
				.getDrawable();
		animationDrawable.start();
		// The progress layout covers the content until the feed request ends. Both getCircleList
		// callbacks swap these two layouts back.
		proLayout.setVisibility(View.VISIBLE);
		contentlayout.setVisibility(View.GONE);
		getCircleList(false);
		getAd();
	}

	/**
	 * When isLoadMore is true, rows from the response are appended; otherwise they replace the
	 * list. The list is cleared only on success, so a failed refresh keeps the posts already
	 * shown.
	 */
	private void getCircleList(final boolean isLoadMore) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("userid", mUid);
		parameters.put("eventType", "52");

		getListData(isLoadMore, new CallBack<JSONObject>() {

			@Override
			public void onComplete(boolean isSuccess, JSONObject obj) {
				if(isSuccess) {
					// The response's "rows" field holds a JSON array of posts; an empty or missing
					// array adds nothing.
					String arrayStr = obj.getString("rows");
					List<CircleInfo> tempList = JSONArray.parseArray(arrayStr,CircleInfo.class);

					if (!isLoadMore) {
						mCircleList.clear();
					}
					if (tempList != null && tempList.size()!= 0) {
						mCircleList.addAll(tempList);
					}
					updateCircle();
				}
				// Runs whether or not the request succeeded, so the spinner never stays on after a
				// reply.
				proLayout.setVisibility(View.GONE);
				contentlayout.setVisibility(View.VISIBLE);
				proImageView.clearAnimation();

			}

			@Override
			public void onError(VolleyError error) {
				proLayout.setVisibility(View.GONE);
				contentlayout.setVisibility(View.VISIBLE);
				proImageView.clearAnimation();
			}
		}, Config.BLUEBERRY_HOME_URL, parameters);
	}

	/**
	 * Creates the adapter over mCircleList on first use; later calls only tell it the shared list
	 * changed.
	 */
	private void updateCircle() {
		if (mAdapter == null) {
			mAdapter = new CircleAdapter(mContext, getActivity(),
					mCircleList, mMoreClickListener,true);
			setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	private void showMoreDialog() {
		// The dialog is shown before its content and size are set, because the window is replaced
		// with the custom layout only after show.
		mDialog = new AlertDialog.Builder(mContext).create();
		mDialog.show();
		View view = mInflater.inflate(R.layout.circle_more_layout, null);
		mDialog.getWindow().setContentView(view);
		// Dialog width is 80% of the screen and height is three quarters of that, e.g. 1080 gives
		// 864 by 648.
		int width = ViewSizeStrench.getWidth(mContext) * 8 / 10;
		int height = width * 3 / 4;
		mDialog.getWindow().setLayout(width, height);

		// All three buttons only close the dialog.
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
		view.findViewById(R.id.cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mDialog.dismiss();

					}
				});
	}

	private void registerMonitor() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.daltenix.blueberry1.REFRESH_CIRCLE");
		filter.addAction("com.daltenix.blueberry1.ACTION_LOGIN");
		filter.addAction("com.daltenix.blueberry1.ACTION_LOGOUT");
		filter.addAction("com.daltenix.blueberry1.CHANGE_CITY");
		// Registered on mContext, so it lives until onDestroy rather than with the view.
		mContext.registerReceiver(mReceiver, filter);
		mIsRegisterReceiver = true;
	}

	BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			// Broadcasts carry the post id in "id" and an int "type". Type 5 reloads the whole
			// feed. Types 1 to 4 act only on the first post whose topic id matches: remove it,
			// mark it praised and add one praise, add one share, or add one comment.
			if (action.equals("com.daltenix.blueberry1.REFRESH_CIRCLE")) {
				String delID = intent.getStringExtra("id");
				int type = intent.getIntExtra("type", 0);
				if (type == 5) {
					getCircleList(false);
					return;
				}
				for (int i = 0; i < mCircleList.size(); i++) {
					if (delID.equals(mCircleList.get(i).getTopicid())) {
						if (type == 1) {
							mCircleList.remove(i);
						} else if (type == 2) {
							mCircleList.get(i).setIspraise("1");
							// Counts are stored as strings, so each is parsed, incremented and
							// written back, e.g. "7" becomes "8"; a non-numeric count would throw
							// here.
							mCircleList.get(i).setPraiseCount(
									String.valueOf(Integer.parseInt(mCircleList
											.get(i).getPraiseCount()) + 1));
						} else if (type == 3) {
							mCircleList.get(i).setShareCount(
									String.valueOf(Integer.parseInt(mCircleList
											.get(i).getShareCount()) + 1));
						} else if (type == 4) {
							mCircleList.get(i).setCommentCount(
									String.valueOf(Integer.parseInt(mCircleList
											.get(i).getCommentCount()) + 1));
						}
						// Returning after the first match ends the loop right after a removal,
						// before the index would shift onto the next post.
						updateCircle();
						return;
					}
				}

			} else if (action.equals("com.daltenix.blueberry1.ACTION_LOGIN")) {
				// Login and logout both re-read the stored id before reloading, so the feed
				// request carries the new user, or an empty id after logout.
				mUid = mUserInfoSharedPreference.getString("id", "");
				getCircleList(false);
			} else if (action.equals("com.daltenix.blueberry1.ACTION_LOGOUT")) {
				mUid = mUserInfoSharedPreference.getString("id", "");
				getCircleList(false);
			}else if (action.equals("com.daltenix.blueberry1.CHANGE_CITY")) {
				// Adverts depend on the stored city code, so only they are refetched.
				getAd();
			}

		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mIsRegisterReceiver)
			mContext.unregisterReceiver(mReceiver);
	}

	@Override
	protected void onRefreshStateChanged(int mode, PullToRefreshBase refreshView) {
		// 1: pull down to refresh, 2: pull up to load more
		if (mode == 1) {
			// A pull-down refresh reloads both feed and adverts from the start; a pull-up only
			// appends the next feed page.
			getCircleList(false);
			getAd();
		} else if (mode == 2) {
			getCircleList(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.write_layout:
			// Posting needs a stored user id; without one the login screen opens instead.
			if (TextUtils.isEmpty(mUserInfoSharedPreference.getString("id", ""))) {
				Intent loginIntent = new Intent(mContext,
						LoginActivityVFourTwo.class);
				startActivity(loginIntent);
			} else {
				startActivity(new Intent(mContext, PublishCircleActivity.class));
			}

			break;
		case R.id.top_btn:
			// Jumps to the first row and hides the button at once instead of waiting for onScroll.
			mListView.setSelection(0);
			mGotoTopBtn.setVisibility(View.GONE);
			break;
		case R.id.rightlayout:
			if (TextUtils.isEmpty(mUserInfoSharedPreference.getString("id", ""))) {
				Intent loginIntent = new Intent(mContext, LoginActivityVFourTwo.class);
				startActivity(loginIntent);
			} else {
				Intent intent = new Intent(mContext, CircleProfileActivity.class);
				// The profile screen receives both the stored id and the stored usercode.
				intent.putExtra("uid", mUserInfoSharedPreference.getString("id", ""));
				intent.putExtra("usercode", mUserInfoSharedPreference.getString("usercode", ""));
				startActivity(intent);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 添加广告栏
	 */
	private void getAd() {
		// The city code comes from the location preferences loaded in setupViews, so the carousel
		// shows adverts for the current city.
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("areaId", mSharedPreferences.getString("citycode", ""));
		parameters.put("eventType", "86");
		HttpRequest.getInstance(mContext).requestJSON(new CallBack<JSONObject>() {
			@Override
			public void onComplete(boolean isSuccess, JSONObject jsonObject) {
				if(isSuccess){
					mAdvertList = JSON.parseArray(jsonObject.getString("rows"), AdvertInfo.class);
					// A null parse result becomes an empty list, so setAd shows the placeholder
					// instead of failing on size(). On error nothing changes and the previous
					// adverts stay.
					if (mAdvertList == null) {
						mAdvertList = new ArrayList<AdvertInfo>();
					}
					setAd();
				}
			}

			@Override
			public void onError(VolleyError error) {

			}
		}, Config.CIRCLE_AD, parameters);

	}

	private void setAd() {
		// The placeholder image is visible only when there are no adverts; otherwise each advert
		// gets one clickable ImageView.
		default_img.setVisibility(View.GONE);
		List<ImageView> tempList = new ArrayList<ImageView>();
		if (mAdvertList != null && mAdvertList.size() >= 1) {
			for (AdvertInfo homeChoose : mAdvertList) {
				ImageView imageView = new ImageView(mContext);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setClickable(true);

				tempList.add(imageView);
				// Each image loads from the configured image host plus the advert's preview path,
				// with circle_default shown until it arrives.
				lmImageLoader
						.loadImage(imageView, Config.image_host + homeChoose.getPreview(),
								R.drawable.circle_default);
			}
		} else {
			default_img.setVisibility(View.VISIBLE);
		}
		// 绑定适配器
		if (imageViews != null) {
			imageViews.clear();
		} else {
			imageViews = new ArrayList<ImageView>();
		}
		// The first call creates the adapter over imageViews. Later calls refill the same list,
		// and the adapter's POSITION_NONE makes the pager rebuild every page.
		if (mViewPagerAdapter == null) {
			imageViews.addAll(tempList);
			mViewPagerAdapter = new AdsAdapter(imageViews);
			mTopViewPager.setAdapter(mViewPagerAdapter);
		} else {
			mViewPagerAdapter.notifyDataSetChanged();
			imageViews.addAll(tempList);
			mViewPagerAdapter.notifyDataSetChanged();
		}

		// The carousel restarts at the first advert after each load.
		mTopViewPager.setCurrentItem(0);

		// 图片下的tab
		mLayoutCircle = (LinearLayout) mHeaderView
				.findViewById(R.id.circlelayout);
		// Each page change stores the index and redraws the dots for that index.
		mTopViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mPageIndex = position;
				showCircle(mAdvertList.size());
				mScrollCellCount = 0;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// Dots are drawn here directly, since the page listener is attached only after the current
		// item is set.
		showCircle(mAdvertList.size());

	}

	/**
	 * Draws one 12dp dot per advert and highlights the one at mPageIndex % size, e.g. 3 adverts on
	 * page 1 highlight the second dot. With one advert or none, no dots are drawn.
	 */
	private void showCircle(int size) {
		mLayoutCircle.removeAllViews();
		if (size > 1) {
			for (int i = 0; i < size; i++) {
				ImageView img = new ImageView(mContext);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						ToolUtil.dip2px(mContext, 12),
						ToolUtil.dip2px(mContext, 12));
				img.setLayoutParams(layoutParams);
				if (mPageIndex % size == i) {
					img.setImageResource(R.drawable.main_circle_d);
				} else {
					img.setImageResource(R.drawable.main_circle_n);
				}
				img.setPadding(0, 0, 10, 0);
				mLayoutCircle.addView(img);

			}

		}
	}

	/**
	 * Pages are the prepared ImageViews themselves; instantiateItem adds the stored view to the
	 * pager and returns it as the key.
	 */
	class AdsAdapter extends PagerAdapter {

		private List<ImageView> image_list;

		public AdsAdapter(List<ImageView> image_list) {
			this.image_list = image_list;
		}

		@Override
		public int getCount() {
			return image_list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// A page key is its own view, so an identity check is enough.
			return object == view;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(image_list.get(position));
			return image_list.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes notifyDataSetChanged drop and re-create every page, so
			// refreshed advert images replace the old ones.
			return POSITION_NONE;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The first two list positions are not feed rows, so position 2 maps to mCircleList index
		// 0, and smaller positions open nothing.
		position = position - 2;
		if (position >= 0) {
			Intent intent = new Intent(mContext, CircleDetailActivity.class);
			intent.putExtra("userid", mCircleList.get(position).getUserId());
			intent.putExtra("id", mCircleList.get(position).getTopicid());
			startActivity(intent);
		}

	}

	@Override
	public void onSingleTouch() {
		// The bounds check covers an mPageIndex left over from a longer advert list, since a
		// reload can shrink the list without resetting the index.
		if (mAdvertList.size() > 0 && mPageIndex < mAdvertList.size()) {
			AdvertInfo homeChoose = mAdvertList.get(mPageIndex);
			// Adverts of type "3" open a merchandise page using the advert content as its id, and
			// only when the content is non-empty. All other types open the advert website in the
			// browser screen.
			if(homeChoose.getAdtype().equals("3")){
				if(!"".equals(homeChoose.getContent())){
					Intent intent = new Intent(mContext, MerchandiseDetailActivity.class);
					intent.putExtra("id", homeChoose.getContent());
					startActivity(intent);
				}
			}else {
				final Intent intent_url = new Intent(mContext, BrowserActivity.class);
				String url = homeChoose.getWebsite();

				// The ticket joins the stored token, user id and city code with underscores, then
				// appends "&version=" and the app version code.
				String ticket = info.getString("token", "") + "_"
				+ info.getString("id", "") + "_"
				+ mSharedPreferences.getString("citycode", "") +
				"&version=" + ToolUtil.getAppVersionCode(mContext, mContext
						.getPackageName());
				intent_url.putExtra("ticket",ticket);
				intent_url.putExtra("url", url);
				intent_url.putExtra("title",homeChoose.getTitle());
				startActivity(intent_url);
			}

			//增加积分
			String uid = mContext.getSharedPreferences("info", Context.MODE_PRIVATE).getString("id", "");
			// A score is requested only for a logged-in user, and it runs after the advert has
			// been opened.
			if(!TextUtils.isEmpty(uid)){
				ToolUtil.addScore(mContext, uid, Config.GETSCORE_URL, homeChoose.getId(), "3");
			}
		}

	}
}
