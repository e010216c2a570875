/*
 * Shows one merchandise item fetched by its "id" extra and lets the user favorite it, share it,
 * call or navigate to the seller, read paged comments and redeem it. Each onResume runs getDetail,
 * which parses the response into mMerchandiseEntity and then refreshes the banner, price and stock
 * labels, and the recommended-item pager. Most click handlers and dialogs read that shared entity,
 * so they do nothing or stay hidden until a detail response has arrived. A Timer thread advances
 * the banner by posting CHANGE_IMAGE to mHandler, and redemption runs doHuanGou, then
 * showConfirmDialog, doExchange and showHuanGouSuccessDialog in that order.
 */
package com.daltenix.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.daltenix.adapter.BannerAdapter;
import com.daltenix.adapter.MerchandiseCommentAdapter;
import com.daltenix.api.CallBack;
import com.daltenix.api.HttpRequest;
import com.daltenix.blueberry.R;
import com.daltenix.dao.MerchandiseInfo;
import com.daltenix.entity.CommentEntity;
import com.daltenix.entity.MerchandiseEntity;
import com.daltenix.post.City_cnActivity;
import com.daltenix.util.Config;
import com.daltenix.util.LMImageLoader;
import com.daltenix.util.ToolUtil;
import com.daltenix.util.UmengShare;
import com.daltenix.util.ViewSizeStrench;
import com.daltenix.view.CustomScrollView;
import com.daltenix.view.LMToast;
import com.daltenix.view.ScrollListView;
import com.daltenix.view.twodimcodeview.CaptureActivity;
import com.daltenix.view.widget.AbsMyGridViewAdapter;
import com.daltenix.view.widget.AbsMyPagerAdapter;
import com.daltenix.view.widget.CGridView;
import com.daltenix.view.widget.CViewPager;
import com.daltenix.view.widget.IOnItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 商品详情的页面
 * 
 * @description 商品详情活动
 *
 */

public class MerchandiseDetailActivity extends BaseActivity {
	private ScrollListView mListView;
	/**
	 * Starts as "" and stays non-null, because setupViews replaces a missing or empty "id" extra
	 * with "".
	 */
	private String mMerchandisID = "";
	LMImageLoader mImageLoader;
	private MerchandiseEntity mMerchandiseEntity = null;
	/**
	 * The comment adapter is built on this same list instance, so it must be cleared and refilled
	 * in place and never reassigned, or notifyDataSetChanged would refresh a list the adapter no
	 * longer shows.
	 */
	private List<CommentEntity> mCommentList = new ArrayList<CommentEntity>();

	LinearLayout mDetailLayout;
	LinearLayout mCommentLayout;
	TextView mDetailLayoutBtn, mCommentLayoutBtn;

	LayoutInflater mInflater;
	TextView mPriceTextView, mOriginalPriceTextView, mBPriceTextView,
			mBOriginalPriceTextView, mTypeTextView, mExpireTextView;
	TextView mExchangeTextView, mStorageTextView;
	TextView mMerchandiseNameTextView, mAddressTextView, mIntroTextView;
	ImageView mPhoneBtn;
	Button mEnterBtn;
	LinearLayout mLocationLayout;
	CustomScrollView mScrollView;
	Button mFavoriteBtn, mDuiHuanBtn;
	Button mGotoTopBtn, mGotoHomeBtn;

	private ViewPager mTopViewPager;
	private List<ImageView> imageViews;
	private BannerAdapter mViewPagerAdapter;
	private LinearLayout mLayoutCircle;
	/**
	 * Only a message id for mHandler. The timer thread posts it so that the page change runs on
	 * the UI thread.
	 */
	private static final int CHANGE_IMAGE = 15345;

	private MerchandiseCommentAdapter mCommentListAdapter = null;
	private boolean mIsGetCommentList = false;
	/**
	 * Comment page last requested. It starts at 1 and only loadMoreData increments it.
	 */
	private int pageIndex = 1;
	TextView mNoMoreDataView;
	private TextView mNoCommentTextView;
	private Timer mPicTimer;
	private TimerTask mTimerTask;
	private SharedPreferences mUserPrefreence;

	private RelativeLayout mNoStorageLayout;
	private TextView failTextView = null;
	private RelativeLayout contentLayout = null;
	String mUserId;
	private String consumeId;
	private String exchangeCode;
	// 推荐商品的viewpager
	private CViewPager mRecommendPager;
	/**
	 * Banner page shown now. The page-change listener and the timer task both write it, and
	 * showCircle reads it to pick the highlighted dot.
	 */
	public int mPageIndex = 0;
	/**
	 * Seconds since the last banner move. The timer advances the page when it reaches 3, and a
	 * manual swipe resets it to 0 so the countdown starts over.
	 */
	private int mScrollCellCount = 0;

	/**
	 * Created as a field while the activity is constructed on the main thread, so handleMessage
	 * runs there and may safely call setCurrentItem for the timer.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHANGE_IMAGE:
				mTopViewPager.setCurrentItem(mPageIndex);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 界面的初始化
	 */
	@Override
	public void setupViews() {
		mListView = (ScrollListView) findViewById(R.id.listview);
		mListView.setSelector(R.drawable.selector_item);
		failTextView = (TextView) findViewById(R.id.xiajia);
		contentLayout = (RelativeLayout) findViewById(R.id.contentlayout);
		// The id is read here and sent with every detail, comment, favorite and exchange request.
		mMerchandisID = getIntent().getStringExtra("id");
		if (TextUtils.isEmpty(mMerchandisID)) {
			mMerchandisID = "";
		}
		setTitleContent(R.drawable.selector_back_btn,
				R.drawable.mall_title_top_share_img, "详情");

		// Must run before setParentScrollView, because initWidget is where mScrollView is looked
		// up.
		initWidget();

		mListView.setParentScrollView(mScrollView);

		mTopViewPager = (ViewPager) findViewById(R.id.top_viewPager);
		// Banner height is the screen height divided by 3.4, for example 1920 / 3.4 = 564 px. The
		// out-of-stock placeholder gets the same height so it fills the banner's slot.
		ViewSizeStrench.setHeight(mTopViewPager,
				(int) (ViewSizeStrench.getHeight(mContext) / 3.4));
		// 设置没有商品的占位图
		ViewSizeStrench.setHeight(mNoStorageLayout,
				(int) (ViewSizeStrench.getHeight(mContext) / 3.4));

		// 处理推荐列表的viewpager
		mRecommendPager = (CViewPager) findViewById(R.id.recommend_viewPager);
		int minHeight = ToolUtil.dip2px(mContext, 285);
		// Height is screen/2.2 but never below 285dp. On a 1920 px screen this gives 872 px, which
		// is used unless 285dp converts to more.
		int dialogHeight = (int) (ViewSizeStrench.getHeight(mContext) / 2.2);
		if (dialogHeight < minHeight) {
			dialogHeight = minHeight;
		}
		ViewSizeStrench.setHeight(mRecommendPager, dialogHeight);

		mRecommendLayoutCircle = (LinearLayout) findViewById(R.id.recommendcirclelayout);
		mRecommendPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Stores the selected page before redrawing so that showRecommandCircle highlights
				// it. mRecommendPageSize is set by updateRecommend only when there are more than
				// four items.
				mRecommendPageIndex = arg0;
				showRecommandCircle(mRecommendPageSize);
			}

			@Override
			public void onPageScrolled(int position, float offset,
					int offsetvalue) {
			}

			@Override
			public void onPageScrollStateChanged(int idx) {

			}
		});

	}

	/**
	 * 缓存界面基础内容
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchandisedetail_activity_layout);
		// The loader and inflater are created here because initWidget, the banner and the dialogs
		// use them later.
		mImageLoader = new LMImageLoader(mContext);
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The progress dialog shown here is hidden by the callbacks of the getDetail request that
		// onResume starts.
		if (ToolUtil.verifyNetwork(this)) {
			showProgressDialog("数据加载中...");
		} else {
			new LMToast(this, "请检查网络");
		}
	}

	/**
	 * Filled by showPhoneDialog and read by mphonealertdialoglistener by index, so the two must
	 * see the same array.
	 */
	CharSequence[] phoneItems;
	private android.app.AlertDialog.Builder phoneMalertDialog;

	/**
	 * 初始化控件
	 */
	private void initWidget() {

		mPriceTextView = (TextView) findViewById(R.id.price);
		mOriginalPriceTextView = (TextView) findViewById(R.id.original_price);
		mBPriceTextView = (TextView) findViewById(R.id.b_price);
		mBOriginalPriceTextView = (TextView) findViewById(R.id.b_original_price);
		mTypeTextView = (TextView) findViewById(R.id.type);
		mExchangeTextView = (TextView) findViewById(R.id.exchange_text);
		mStorageTextView = (TextView) findViewById(R.id.storage);
		mExpireTextView = (TextView) findViewById(R.id.lastdate);
		mFavoriteBtn = (Button) findViewById(R.id.favorite);
		mDuiHuanBtn = (Button) findViewById(R.id.duihuan);
		// Both buttons get 3/13 of the screen width, for example 1080 * 3 / 13 = 249 px after
		// integer division.
		ViewSizeStrench.setWidth(mFavoriteBtn,
				(ViewSizeStrench.getWidth(mContext) * 3) / 13);
		ViewSizeStrench.setWidth(mDuiHuanBtn,
				(ViewSizeStrench.getWidth(mContext) * 3) / 13);
		mFavoriteBtn.setOnClickListener(this);
		mDuiHuanBtn.setOnClickListener(this);

		mMerchandiseNameTextView = (TextView) findViewById(R.id.shop_name);
		mAddressTextView = (TextView) findViewById(R.id.address);
		mIntroTextView = (TextView) findViewById(R.id.intro);

		mDetailLayoutBtn = (TextView) findViewById(R.id.detail_layout_btn);
		// The detail tab starts selected (colored and underlined), which matches
		// mCurrentViewType's initial value of 1.
		mDetailLayoutBtn.setTextColor(getResources().getColor(
				R.color.selected_color));
		mDetailLayoutBtn.setText(Html.fromHtml("<u>" + "详情" + "</u>"));
		mDetailLayoutBtn.setOnClickListener(this);

		mCommentLayoutBtn = (TextView) findViewById(R.id.comment_layout_btn);
		mCommentLayoutBtn.setOnClickListener(this);

		mDetailLayout = (LinearLayout) findViewById(R.id.detail_layout);
		mCommentLayout = (LinearLayout) findViewById(R.id.comment_layout);

		mPhoneBtn = (ImageView) findViewById(R.id.phone_btn);
		mPhoneBtn.setOnClickListener(this);
		mEnterBtn = (Button) findViewById(R.id.enter_btn);
		mEnterBtn.setOnClickListener(this);
		mRecommendLayout = (LinearLayout) findViewById(R.id.recommend_layout);
		mNoCommentTextView = (TextView) findViewById(R.id.no_comment);
		mGotoHomeBtn = (Button) findViewById(R.id.home);
		mGotoHomeBtn.setOnClickListener(this);
		mGotoTopBtn = (Button) findViewById(R.id.top);
		mGotoTopBtn.setOnClickListener(this);
		mScrollView = (CustomScrollView) findViewById(R.id.scrollview);
		mLocationLayout = (LinearLayout) findViewById(R.id.location_layout);
		mLocationLayout.setOnClickListener(this);
		mNoMoreDataView = (TextView) findViewById(R.id.nomore_data);

		mNoMoreDataView.setOnClickListener(this);
		mNoStorageLayout = (RelativeLayout) findViewById(R.id.no_storage_layout);
		// On each move the scroll offset decides whether the back-to-top button is shown.
		// Returning false lets the scroll view still handle the touch and scroll.
		mScrollView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					if (v.getScrollY() <= 0) {
						mGotoTopBtn.setVisibility(View.GONE);
					} else {
						mGotoTopBtn.setVisibility(View.VISIBLE);
					}
					break;
				default:
					break;
				}
				return false;
			}
		});

	}

	/**
	 * 获取商品详情
	 */
	private void getDetail() {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("id", this.mMerchandisID);
		// The user id is read from the "info" preferences on each call. An empty string is sent
		// when nobody is logged in.
		mUserPrefreence = getSharedPreferences("info", MODE_PRIVATE);
		mUserId = mUserPrefreence.getString("id", "");
		parameters.put("userId", mUserId);
		parameters.put("eventType", "5");
		parameters.put("comId", mMerchandisID);

		HttpRequest.getInstance(mContext).requestJSON(
				new CallBack<JSONObject>() {
					@Override
					public void onComplete(boolean isSuccess,
							JSONObject jsonObject) {
						// Called in both callbacks so the dialog shown in onCreate is dismissed on
						// success, on server failure and on network error.
						hideProgressDialog();
						if (!isSuccess) {
							// A failure without a "msg" leaves the screen unchanged. A failure
							// with a message swaps the content for the failure text.
							if (jsonObject == null
									|| TextUtils.isEmpty(jsonObject
											.getString("msg"))) {

							} else {
								failTextView.setVisibility(View.VISIBLE);
								failTextView.setText(jsonObject
										.getString("msg"));
								contentLayout.setVisibility(View.GONE);
							}

						} else {
							// The entity comes from the "rows" field. updateInfo runs before
							// updateRecommend, and both assume the entity has just been set.
							String objStr = jsonObject.getString("rows");
							mMerchandiseEntity = JSONObject.parseObject(objStr,
									MerchandiseEntity.class);
							updateInfo();
							updateRecommend();
						}
					}

					@Override
					public void onError(VolleyError error) {
						hideProgressDialog();
					}
				}, Config.PRODUCT_DETAILS, parameters);

	}

	// 界面次信息的处理
	/**
	 * 商品详情界面的更新
	 */
	private void updateInfo() {
		updateBanner();
		setTitleText(mMerchandiseEntity.getName());
		// Price and market price are written twice, once to the top pair of views and once to the
		// "B" pair. Each market price is struck through with the paint's strike-thru flag.
		mPriceTextView.setText(this.mMerchandiseEntity.getPrice());
		mOriginalPriceTextView.setText("￥"
				+ this.mMerchandiseEntity.getMarketprice());
		mOriginalPriceTextView.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG);
		mOriginalPriceTextView.getPaint().setAntiAlias(true);
		mBPriceTextView.setText(this.mMerchandiseEntity.getPrice());
		mBOriginalPriceTextView.setText("￥"
				+ this.mMerchandiseEntity.getMarketprice());
		mBOriginalPriceTextView.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG);
		mBOriginalPriceTextView.getPaint().setAntiAlias(true);

		// An empty conversion way hides the type label. It is not reset to visible here, so a
		// later response with a value still leaves it hidden.
		String type = this.mMerchandiseEntity.getConvertway();
		if (TextUtils.isEmpty(type)) {
			mTypeTextView.setVisibility(View.GONE);
		} else {
			mTypeTextView.setText(type);
		}

		// A missing exchange date is shown as open-ended; otherwise the date is followed by a
		// deadline suffix.
		if (TextUtils.isEmpty(this.mMerchandiseEntity.getExchangeDate())) {
			this.mExpireTextView.setText("长期有效");
		} else {
			this.mExpireTextView.setText(this.mMerchandiseEntity
					.getExchangeDate() + "截止");
		}
		// The comment count is rendered in orange through Html.fromHtml inside the tab label.
		mCommentLayoutBtn.setText(Html.fromHtml("评论(<font color=#F17408>"
				+ mMerchandiseEntity.getCommenttotal() + "</font>)"));
		mMerchandiseNameTextView.setText(this.mMerchandiseEntity.getNickname());
		// If the name wraps to more than one line, the name row is given a fixed height of 50dp.
		if (mMerchandiseNameTextView.getLineCount() > 1) {
			ViewSizeStrench.setHeight(findViewById(R.id.name_layout),
					ToolUtil.dip2px(mContext, 50));
		}
		mAddressTextView.setText(this.mMerchandiseEntity.getAddress());
		mIntroTextView.setText(this.mMerchandiseEntity.getIntro());
		// A favorited item gets a disabled button. The same state is set by doFavorite after a
		// successful favorite request.
		if (this.mMerchandiseEntity.hasFav) {
			mFavoriteBtn.setBackgroundResource(R.drawable.consume_has_comment_img);
			mFavoriteBtn.setText("已收藏");
			mFavoriteBtn.setClickable(false);
		}
		updateStorageState();

	}

	/**
	 * 更新商品详情界面的优惠券的剩余数量
	 */
	private void updateStorageState() {
		if (mMerchandiseEntity != null) {
			String info = "";
			int limittotal = 0;
			// With isnolimit "1", the label shows a per-period quota. A limit of "1", "2" or "3"
			// picks a today, this-week or this-month prefix, and any other value leaves the prefix
			// empty. For example, limit "2" and limittotal "3" give the this-week prefix, then
			// "剩余", then an orange 3.
			if (!TextUtils.isEmpty(mMerchandiseEntity.isnolimit)
					&& mMerchandiseEntity.isnolimit.equals("1")) {
				if (!TextUtils.isEmpty(mMerchandiseEntity.limit)
						&& mMerchandiseEntity.limit.equals("1")) {
					info = "当天";
				} else if (!TextUtils.isEmpty(mMerchandiseEntity.limit)
						&& mMerchandiseEntity.limit.equals("2")) {
					info = "本周";
				} else if (!TextUtils.isEmpty(mMerchandiseEntity.limit)
						&& mMerchandiseEntity.limit.equals("3")) {
					info = "本月";
				}

				if (!TextUtils.isEmpty(mMerchandiseEntity.limittotal)) {
					// Integer.valueOf needs a numeric string here and throws NumberFormatException
					// otherwise. An empty limittotal stays 0, which shows the sold-out text.
					limittotal = Integer
							.valueOf(mMerchandiseEntity.limittotal);
				}
				if (limittotal > 0) {
					mExchangeTextView.setText(Html.fromHtml(info + "剩余 <font color=#F3720A>"
							+ limittotal + "</font>"));
				} else {
					mExchangeTextView.setText(info + "已兑完");
				}

			} else {
				// Without a per-period limit, the overall remaining inventory is shown instead.
				mExchangeTextView.setText(Html
						.fromHtml("库存剩余 <font color=#F3720A>"
								+ mMerchandiseEntity.inventory_remain
								+ "</font>"));
			}

			// The overall inventory decides the out-of-stock state and overrides the label set
			// above. At 0 the exchange button is hidden and the placeholder shown, whatever the
			// period quota was.
			if (Integer.valueOf(mMerchandiseEntity.getInventory_remain()) < 1) {
				mDuiHuanBtn.setText("上架通知");
				mDuiHuanBtn.setVisibility(View.GONE);
				mNoStorageLayout.setVisibility(View.VISIBLE);
				mExchangeTextView.setText(Html
						.fromHtml("当天剩余 <font color=#F3720A>" + "0" + "</font>"));
			} else {
				mDuiHuanBtn.setText("立即兑换");
				mDuiHuanBtn.setVisibility(View.VISIBLE);
				mNoStorageLayout.setVisibility(View.GONE);
			}
			// This runs whenever the entity is non-null, so after doExchange lowers the inventory
			// it shows the new count.
			mStorageTextView.setText("(库存" + this.mMerchandiseEntity.getInventory_remain() + ")");
		}
	}

	/**
	 * 设置banner图
	 */
	private void updateBanner() {
		// Each detail response rebuilds the page list from scratch, because onResume refetches and
		// would otherwise add images again.
		if (this.imageViews != null) {
			this.imageViews.clear();
			this.imageViews = null;
		}
		imageViews = new ArrayList<ImageView>();
		// At most two banner pages exist, one for each non-empty image path. Each path is prefixed
		// with Config.image_host.
		if (!TextUtils.isEmpty(this.mMerchandiseEntity.getImagePath1())) {
			ImageView imageView = new ImageView(mContext);
			imageView.setScaleType(ScaleType.FIT_XY);
			imageView.setClickable(true);
			this.imageViews.add(imageView);
			mImageLoader.loadImage(this, imageView, Config.image_host
					+ this.mMerchandiseEntity.getImagePath1());
		}
		if (!TextUtils.isEmpty(this.mMerchandiseEntity.getImagePath2())) {
			ImageView imageView = new ImageView(mContext);
			imageView.setScaleType(ScaleType.FIT_XY);
			imageView.setClickable(true);
			this.imageViews.add(imageView);
			mImageLoader.loadImage(this, imageView, Config.image_host
					+ this.mMerchandiseEntity.getImagePath2());
		}

		mViewPagerAdapter = new BannerAdapter(imageViews);
		this.mTopViewPager.setAdapter(mViewPagerAdapter);
		this.mTopViewPager.setCurrentItem(0);
		mLayoutCircle = (LinearLayout) findViewById(R.id.circlelayout);
		this.mTopViewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// 保存当前页面的位置
				mPageIndex = arg0;
				// 切换按钮
				showCircle(imageViews.size());
				// A manual swipe restarts the three-second countdown so the timer does not flip
				// the page right after the user moves it.
				mScrollCellCount = 0;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Dots and auto-advance are used only with two or more images. With one or none, neither
		// is set up.
		if (imageViews.size() > 1) {
			showCircle(imageViews.size());
			startTimer();
		}
	}

	/**
	 * Rebuilds the banner dots on every call: count 12dp views, with the one at mPageIndex % count
	 * shown as selected.
	 */
	private void showCircle(int count) {
		mLayoutCircle.removeAllViews();
		for (int i = 0; i < count; i++) {
			ImageView img = new ImageView(mContext);
			LayoutParams layoutParams = new LayoutParams(
					ToolUtil.dip2px(mContext, 12),
					ToolUtil.dip2px(mContext, 12));
			img.setLayoutParams(layoutParams);

			if (mPageIndex % count == i) {
				img.setImageResource(R.drawable.main_circle_d);
			} else {
				img.setImageResource(R.drawable.main_circle_n);
			}
			img.setPadding(0, 0, 10, 0);
			mLayoutCircle.addView(img);
		}
	}

	/**
	 * 开启计时器
	 */
	private void startTimer() {
		// The null check keeps repeated onResume/getDetail calls from starting a second timer.
		// stopTimer nulls the field so a later call can start a new one.
		if (mPicTimer == null) {
			mPicTimer = new Timer();
			mTimerTask = new TimerTask() {

				@Override
				public void run() {
					// Runs on the Timer thread once a second after a one-second delay. Every third
					// tick it advances the page and wraps to 0, for example from index 1 with two
					// images: 2 equals the size, so it becomes 0.
					mScrollCellCount++;
					if (mScrollCellCount >= 3) {
						mScrollCellCount = 0;
						mPageIndex++;
						if (mPageIndex == imageViews.size()) {
							mPageIndex = 0;
						}
						// The page change is handed to mHandler because views must not be touched
						// from the Timer thread.
						mHandler.sendEmptyMessage(CHANGE_IMAGE);
					}
				}
			};
			mPicTimer.schedule(mTimerTask, 1000, 1000);
		}
	}

	/**
	 * 结束计时器
	 */
	private void stopTimer() {
		if (mPicTimer != null) {
			mPicTimer.cancel();
			// Cancel stops future runs, purge drops cancelled tasks from the queue, and nulling
			// the field allows startTimer to create a fresh timer.
			mPicTimer.purge();
			mPicTimer = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping here keeps the timer thread from posting to a destroyed activity's pager.
		stopTimer();
	}

	/**
	 * 点击事件处理页面
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.duihuan:
			doHuanGou();
			break;
		case R.id.location_layout:
			// Most actions that need item data check mMerchandiseEntity, because a click can
			// arrive before the detail response has been parsed.
			if (mMerchandiseEntity != null) {
				ToolUtil.startNavi(mContext, mMerchandiseEntity.getLat(),
						mMerchandiseEntity.getLng(),
						mMerchandiseEntity.getAddress());
			}
			break;
		case R.id.top:
			// The button is hidden right away because the touch listener only updates it on move
			// events.
			this.mScrollView.smoothScrollTo(0, 0);
			this.mGotoTopBtn.setVisibility(View.GONE);
			break;
		case R.id.phone_btn:
			if (mMerchandiseEntity != null) {
				String phone = mMerchandiseEntity.getPhone();
				if (TextUtils.isEmpty(phone)) {
					new LMToast(mContext, "暂无联系电话");
				} else {
					showPhoneDialog();
				}
			}
			break;
		case R.id.enter_btn:
			if (mMerchandiseEntity != null) {
				Intent intent = new Intent(mContext,
						MerchantsDetailActivity.class);
				intent.putExtra("mid", mMerchandiseEntity.getProvider());
				intent.putExtra("commentyid", mMerchandiseEntity.getId());
				startActivity(intent);
			}
			break;
		case R.id.detail_layout_btn:
			// Tab switches go through changeView, which ignores a click on the tab already
			// selected.
			changeView(1);
			break;
		case R.id.comment_layout_btn:
			changeView(2);
			break;
		case R.id.nomore_data:
			// The "load more" view calls this. It is only visible while the last comment page
			// returned items.
			loadMoreData();
			break;
		case R.id.favorite:
			if (mMerchandiseEntity != null)
				doFavorite();
			break;
		case R.id.home:
			Intent homeIntent = new Intent(mContext, MainActivity.class);
			homeIntent.putExtra("index", 2);
			startActivity(homeIntent);
			break;
		// leftlayout and rightlayout are the title bar's back and share areas set up by
		// setTitleContent.
		case R.id.leftlayout:
			finish();
			break;
		case R.id.rightlayout:
			if (mMerchandiseEntity != null) {
				SharedPreferences mUserPrefreence = this.getSharedPreferences(
						"info", MODE_PRIVATE);
				// mUserCode is read but not used by the share call below.
				String mUserCode = mUserPrefreence.getString("usercode", "");
				// 分享页面进行逻辑处理
				String contentStr = mMerchandiseEntity.getPrice()
						+ ToolUtil.HUAN_STR + mMerchandiseEntity.getName();
				// The share helper keeps a static image list, so it is cleared before the first
				// image is added so that earlier shares do not carry over.
				UmengShare.imagePath.clear();
				UmengShare.imagePath.add(Config.image_host
						+ mMerchandiseEntity.getImagePath1());
				UmengShare.showShareUI(
						this,
						contentStr + ToolUtil.SHARE_URL + mMerchandisID,
						Config.image_host + mMerchandiseEntity.getImagePath1(),
						"只有蓝莓才能给你的惊喜",
						ToolUtil.SHARE_URL + mMerchandisID,
						contentStr,
						Config.image_host + mMerchandiseEntity.getImagePath1(),
						false, false);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 显示更多评论
	 */
	private void loadMoreData() {
		// Increments first, so the first "load more" after the initial page requests page 2 and
		// appends to the list.
		pageIndex++;
		getCommentList(true, pageIndex);
	}

	// 1：详情，2：评论
	private int mCurrentViewType = 1;
	/**
	 * Holds whichever custom dialog is open, so each click listener can dismiss it. Opening
	 * another dialog replaces the reference.
	 */
	private AlertDialog mDialog = null;

	/**
	 * 显示电话号码的对话框处理提示
	 */
	private void showPhoneDialog() {
		// The phone string is split on the first separator found, checked in this order:
		// full-width comma, ASCII comma, enumeration comma, slash. For example "111,222" gives two
		// items. A string with none of these becomes a single item.
		if (this.mMerchandiseEntity.getPhone() != null) {
			if (mMerchandiseEntity.getPhone().contains("，")) {
				phoneItems = mMerchandiseEntity.getPhone().split("，");
			} else if (mMerchandiseEntity.getPhone().contains(",")) {
				phoneItems = mMerchandiseEntity.getPhone().split(",");
			} else if (mMerchandiseEntity.getPhone().contains("、")) {
				phoneItems = mMerchandiseEntity.getPhone().split("、");
			} else if (mMerchandiseEntity.getPhone().contains("/")) {
				phoneItems = mMerchandiseEntity.getPhone().split("/");
			} else if (mMerchandiseEntity.getPhone() != null
					&& !mMerchandiseEntity.getPhone().equals("")) {
				phoneItems = new CharSequence[1];
				phoneItems[0] = mMerchandiseEntity.getPhone();
			}
		}
		phoneMalertDialog = new AlertDialog.Builder(mContext);
		phoneMalertDialog.setTitle("请选择要拨打的电话");
		// Item 0 is pre-checked. Tapping any item dials it at once through the listener, without a
		// confirm button.
		phoneMalertDialog.setSingleChoiceItems(phoneItems, 0,
				mphonealertdialoglistener);
		phoneMalertDialog.show();
	}

	/**
	 * 对话框的监听事件函数
	 */
	private DialogInterface.OnClickListener mphonealertdialoglistener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			// whichButton is the tapped item's index into phoneItems, which was filled just before
			// the dialog was shown.
			ToolUtil.callPhone(mContext, phoneItems[whichButton].toString());
			dialog.dismiss();
		}
	};

	/**
	 * 改变当前界面的状态
	 * 
	 * @param viewType
	 *            1：详情，2：评论
	 */
	private void changeView(int viewType) {
		// Returning early avoids redrawing the tabs and, for the comment tab, asking for comments
		// again.
		if (viewType == this.mCurrentViewType) {
			return;
		}
		mCurrentViewType = viewType;
		if (viewType == 1) {
			mDetailLayoutBtn.setTextColor(getResources().getColor(
					R.color.selected_color));
			mCommentLayoutBtn.setTextColor(getResources().getColor(
					R.color.black));
			mDetailLayoutBtn.setText(Html.fromHtml("<u>" + "详情" + "</u>"));
			if (mMerchandiseEntity != null) {
				// The comment count is shown only when the entity is loaded; otherwise the plain
				// label is used.
				mCommentLayoutBtn.setText(Html
						.fromHtml("评论(<font color=#F17408>"
								+ mMerchandiseEntity.getCommenttotal()
								+ "</font>)"));
			} else {
				mCommentLayoutBtn.setText("评论");
			}
			mDetailLayout.setVisibility(View.VISIBLE);
			mCommentLayout.setVisibility(View.GONE);
		} else if (viewType == 2) {
			mDetailLayoutBtn.setTextColor(getResources()
					.getColor(R.color.black));
			mCommentLayoutBtn.setTextColor(getResources().getColor(
					R.color.selected_color));
			if (mMerchandiseEntity != null) {
				mCommentLayoutBtn.setText(Html.fromHtml("<u>"
						+ "评论(<font color=#F17408>"
						+ mMerchandiseEntity.getCommenttotal() + "</font>)" + "<u>"));
			} else {
				mCommentLayoutBtn.setText(Html.fromHtml("<u>" + "评论" + "</u>"));
			}
			mDetailLayoutBtn.setText("详情");
			mDetailLayout.setVisibility(View.GONE);
			mCommentLayout.setVisibility(View.VISIBLE);
			// Comments are fetched only on the first switch to the comment tab. Later page loads
			// go through loadMoreData.
			if (!mIsGetCommentList) {
				getCommentList(false, 1);
			}
		}
	}

	/**
	 * 获取商品的评论
	 * 
	 * @param addMore
	 *            是否是加载更多
	 * @param pIndex
	 *            页码
	 */
	private void getCommentList(final boolean addMore, int pIndex) {
		Map<String, String> parameters = new HashMap<String, String>();
		// Each request asks for 20 comments of the given page for this item.
		parameters.put("comid", this.mMerchandisID);
		parameters.put("pageSize", "20");
		parameters.put("pageIndex", String.valueOf(pIndex));
		parameters.put("eventType", "70");
		HttpRequest.getInstance(this).requestJSON(
				new CallBack<JSONObject>() {
					@Override
					public void onComplete(boolean isSuccess,
							JSONObject jsonObject) {
						if (isSuccess) {
							// Only a non-null parsed list changes state. A failed request, a null
							// parse result or a network error leaves the list and the loaded flag
							// as they were.
							String arrayStr = jsonObject.getString("rows");
							List<CommentEntity> tempList = JSONArray
									.parseArray(arrayStr, CommentEntity.class);
							if (tempList != null) {
								// A first-page request replaces the list, and a load-more request
								// appends to it.
								if (!addMore) {
									mCommentList.clear();
								}
								if (tempList == null || tempList.size() == 0) {

								} else {
									mCommentList.addAll(tempList);
								}
								updateCommentList(tempList);
								// Set only after a parsed response, so a failed first fetch is
								// retried the next time the comment tab is opened.
								mIsGetCommentList = true;
							}
						}
						
					}

					@Override
					public void onError(VolleyError error) {

					}
				}, Config.COMMENT_URL, parameters);
	}

	/**
	 * 更新界面的时候，进行处理更新
	 * 
	 * @param tempList
	 */
	private void updateCommentList(List<CommentEntity> tempList) {

		// An empty total list shows the no-comment text. Otherwise the "load more" view stays
		// visible only while the latest page returned at least one item, so an empty page hides
		// it.
		if (mCommentList.size() < 1) {
			mNoCommentTextView.setVisibility(View.VISIBLE);
			mNoMoreDataView.setVisibility(View.GONE);
		} else {
			if (tempList.size() > 0) {
				mNoMoreDataView.setText("加载更多");
				mNoMoreDataView.setVisibility(View.VISIBLE);
			} else {
				mNoMoreDataView.setText("没有更多数据了");
				mNoMoreDataView.setVisibility(View.GONE);
			}
			mNoCommentTextView.setVisibility(View.GONE);
		}

		// The adapter is created once around mCommentList, and later updates only notify it, which
		// relies on the list being changed in place.
		if (mCommentListAdapter == null) {
			mCommentListAdapter = new MerchandiseCommentAdapter(mContext,
					mCommentList, 1);
			mListView.setAdapter(mCommentListAdapter);
		} else {
			mCommentListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 处理收藏按钮的点击事件
	 */
	private void doFavorite() {
		mUserPrefreence = this.getSharedPreferences("info", MODE_PRIVATE);
		mUserId = mUserPrefreence.getString("id", "");
		// With no stored user id, the user is sent to login instead of sending the request.
		if (mUserId.equals("")) {
			Intent loginIntent = new Intent(this, LoginActivityVFourTwo.class);
			startActivity(loginIntent);
		} else {
			showProgressDialog("正在收藏...");
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("uid", mUserId);
			parameters.put("cid", mMerchandisID);
			parameters.put("eventType", "8");
			HttpRequest.getInstance(mContext).requestJSON(
					new CallBack<JSONObject>() {
						@Override
						public void onComplete(boolean isSuccess,
								JSONObject jsonObject) {
							hideProgressDialog();
							// On failure, the server message is toasted when present; on success
							// the button switches to its favorited look and is disabled.
							if (!isSuccess) {
								if (jsonObject == null
										|| TextUtils.isEmpty(jsonObject
												.getString("msg"))) {
									// 网络，没有网络

								} else {
									new LMToast(mContext, jsonObject
											.getString("msg"));
								}
							} else {
								new LMToast(mContext, "恭喜你，收藏成功!");
								mFavoriteBtn
										.setBackgroundResource(R.drawable.reg_send_code_bg);
								mFavoriteBtn.setText("已收藏");
								mFavoriteBtn.setClickable(false);
							}
						}

						@Override
						public void onError(VolleyError error) {
							hideProgressDialog();
						}
					}, Config.SUBMIT_COLLECT_URL, parameters);
		}
	}

	/**
	 * 处理兑购的功能
	 */
	private void doHuanGou() {
		mUserPrefreence = this.getSharedPreferences("info", MODE_PRIVATE);
		// With no network, or no loaded entity, the click does nothing.
		if (ToolUtil.getNetWorkState()) {
			if (mMerchandiseEntity != null) {
				mUserId = mUserPrefreence.getString("id", "");
				if (mUserId.equals("")) {
					Intent loginIntent = new Intent(this,
							LoginActivityVFourTwo.class);
					startActivity(loginIntent);
				} else {
					try {
						String currentTime = ToolUtil.getCurrentDate();
						// A true result from DateCompare is treated as "expired" and shows the
						// expired toast. Otherwise the item is still redeemable.
						if (!ToolUtil.DateCompare(currentTime,
								mMerchandiseEntity.getExchangeDate())) {
							// Redemption needs at least one item in stock. At 0 nothing happens,
							// and the button is already hidden by updateStorageState.
							if (Integer.valueOf(mMerchandiseEntity
									.getInventory_remain()) > 0) {
								// convertType "1" opens the city flow and "2" opens the union
								// flow, each passing the item id, user id, conversion way, type
								// and provider. Any other type goes through the in-page confirm
								// dialog and doExchange.
								if (mMerchandiseEntity.getConvertType().equals(
										"1")) {
									Intent post_intent = new Intent(this,
											City_cnActivity.class);
									post_intent.putExtra("id", mMerchandisID);
									post_intent.putExtra("userId", mUserId);
									post_intent.putExtra("convertway",
											mMerchandiseEntity.getConvertway());
									post_intent.putExtra("convertType", "1");
									post_intent.putExtra("provider_id",
											mMerchandiseEntity.getProvider());
									startActivity(post_intent);
								} else if (mMerchandiseEntity.getConvertType()
										.equals("2")) {
									Intent union_intent = new Intent(this,
											UnionBlueberryActivity.class);
									union_intent.putExtra("id", mMerchandisID);
									union_intent.putExtra("userId", mUserId);
									union_intent.putExtra("convertway",
											mMerchandiseEntity.getConvertway());
									union_intent.putExtra("convertType", "2");
									union_intent.putExtra("provider_id",
											mMerchandiseEntity.getProvider());
									startActivity(union_intent);
								} else {
									// 走立即兑换的流程
									showConfirmDialog(mMerchandiseEntity
											.getConvertType());
								}
							}
						} else {
							// 已过兑购日期
							new LMToast(this, "商品已过期");
						}
					} catch (Exception e) {
						// Parsing or comparison errors, including a non-numeric inventory or a
						// null convertType, end up here and only print a stack trace.
						e.printStackTrace();
					}

				}
			}

		}

	}

	private void showRemainNotEnoughDialog() {
		mDialog = new AlertDialog.Builder(mContext).create();
		// The custom view is installed after show() so that it replaces the layout AlertDialog
		// sets up when first shown.
		mDialog.show();
		View view = mInflater.inflate(R.layout.remain_not_enough_layout, null);
		Window window = mDialog.getWindow();
		window.setContentView(view);
		int dialogWidth = (ViewSizeStrench.getWidth(mContext) * 8) / 10;
		int dialogHeight = (ViewSizeStrench.getWidth(mContext) * 1) / 2;
		view.findViewById(R.id.favorite).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						mDialog.dismiss();
						// Dismissed before favoriting so the favorite request's progress dialog is
						// not stacked on this one.
						doFavorite();
					}
				});

		view.findViewById(R.id.cancel).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						mDialog.dismiss();
					}
				});
	}

	/**
	 * 商品兑换成功的时候弹出的界面
	 */
	private void showHuanGouSuccessDialog() {
		mDialog = new AlertDialog.Builder(mContext).create();
		mDialog.show();
		View view = mInflater.inflate(R.layout.duihuan_success_layout, null);
		Window window = mDialog.getWindow();
		window.setContentView(view);
		int dialogWidth = (ViewSizeStrench.getWidth(mContext) * 8) / 10;
		// Width is 80% of the screen width, for example 1080 * 8 / 10 = 864 px, and the height
		// wraps the content.
		window.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		RelativeLayout exchangeLayout = (RelativeLayout) view
				.findViewById(R.id.exchange);
		// 兑换的信息
		if (mMerchandiseEntity == null
				|| TextUtils.isEmpty(mMerchandiseEntity.getConvertType())) {
			exchangeLayout.setVisibility(View.GONE);
		} else {
			// The exchange-code entry is shown only for convertType "0". A missing entity or empty
			// type hides it.
			if (mMerchandiseEntity.getConvertType().equals("0")) {
				exchangeLayout.setVisibility(View.VISIBLE);
			} else {
				exchangeLayout.setVisibility(View.GONE);
			}
		}

		exchangeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mDialog.dismiss();
				Intent skip_intent = new Intent(MerchandiseDetailActivity.this,
						CaptureActivity.class);
				// exchangeCode and consumeId come from the doExchange response, which sets them
				// before this dialog is created.
				skip_intent.putExtra("code", exchangeCode);
				skip_intent.putExtra("comid", mMerchandiseEntity.getId());
				skip_intent.putExtra("coin", mMerchandiseEntity.getPrice());
				skip_intent.putExtra("name", mMerchandiseEntity.getName());
				skip_intent.putExtra("consumeid", consumeId);
				skip_intent.putExtra("marketPrice",
						mMerchandiseEntity.getMarketprice());
				skip_intent.putExtra("imagepath",
						mMerchandiseEntity.getImagePath1());
				skip_intent.putExtra("user_type", "0");
				startActivity(skip_intent);
			}
		});

		view.findViewById(R.id.chakan).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						mDialog.dismiss();
						Intent intent = new Intent(
								MerchandiseDetailActivity.this,
								OrderCollectionActivity.class);
						startActivity(intent);
					}
				});

		// Opens the provider's merchant page without the item id, unlike the enter button in
		// onClick.
		view.findViewById(R.id.youhui).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						mDialog.dismiss();
						if (mMerchandiseEntity != null) {
							Intent intent = new Intent(mContext,
									MerchantsDetailActivity.class);
							intent.putExtra("mid",
									mMerchandiseEntity.getProvider());
							startActivity(intent);
						}

					}
				});

		view.findViewById(R.id.continue_b).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						mDialog.dismiss();
					}
				});
	}

	/**
	 * 显示兑换的确认兑换
	 */
	private void showConfirmDialog(final String convertType) {
		mDialog = new AlertDialog.Builder(mContext).create();
		mDialog.show();
		View view = mInflater.inflate(R.layout.confirm_duihuan_layout, null);
		Window window = mDialog.getWindow();
		window.setContentView(view);
		int dialogWidth = (ViewSizeStrench.getWidth(mContext) * 8) / 10;
		// dialogWidth and buttonWidth are computed but not applied to the window or the buttons.
		int buttonWidth = (dialogWidth * 3) / 5;

		view.findViewById(R.id.ok).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Dismissing first keeps the confirm dialog from staying under the progress dialog
				// that doExchange opens.
				mDialog.dismiss();
				// 走兑换的流程
				doExchange(convertType);
			}
		});

		view.findViewById(R.id.cancel).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						mDialog.dismiss();
					}
				});
	}

	/**
	 * 兑购积分券
	 * 
	 * @param convertType
	 */
	private void doExchange(String convertType) {
		showProgressDialog();
		Map<String, String> parameters = new HashMap<String, String>();
		// mUserId was set by doHuanGou's login check, which is the only path that opens this
		// confirm dialog.
		parameters.put("userId", mUserId);
		parameters.put("commodId", mMerchandisID);
		// A null conversion way is sent as an empty string so the parameter is always present.
		parameters.put("convertway", mMerchandiseEntity.getConvertway() == null ? ""
				: mMerchandiseEntity.getConvertway().toString());
		parameters.put("convertType", convertType);
		parameters.put("eventType", "9");
		HttpRequest.getInstance(mContext).requestJSON(
				new CallBack<JSONObject>() {
					@Override
					public void onComplete(boolean isSuccess,
							JSONObject jsonObject) {
						hideProgressDialog();
						if (!isSuccess) {
							if (jsonObject == null
									|| TextUtils.isEmpty(jsonObject
											.getString("msg"))) {
								// 网络，没有网络

							} else {
								new LMToast(mContext, jsonObject
										.getString("msg"));
							}
						} else {
							exchangeCode = jsonObject.getString("exchangeCode");
							consumeId = jsonObject.getString("consumeId");
							// The local stock is lowered by one without refetching, for example
							// "5" becomes "4". updateStorageState then redraws the labels, and at
							// 0 it hides the exchange button.
							mMerchandiseEntity
									.setInventory_remain(String.valueOf(Integer
											.parseInt(mMerchandiseEntity
													.getInventory_remain()) - 1));
							// 弹出消息
							showHuanGouSuccessDialog();
							// 改变奖品的数量
							updateStorageState();
						}
					}

					@Override
					public void onError(VolleyError error) {
						hideProgressDialog();
					}
				}, Config.BUY_URL, parameters);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetching on each resume refreshes favorite and stock state after returning from login,
		// purchase or another item's page. It also rebuilds the banner.
		getDetail();
	}

	// 处理推荐的内容
	LinearLayout mRecommendLayout;
	// 存放推荐商品的界面
	private AbsMyPagerAdapter mAbsMyPagerAdapter = null;

	private IOnItemClickListener mIOnItemClickListener = new IOnItemClickListener() {
		@Override
		public void onItemClick(int postion) {
			Intent intent = new Intent(mContext,
					MerchandiseDetailActivity.class);
			// postion indexes the entity's full recommended list. The chosen item opens in a new
			// instance of this same activity.
			intent.putExtra("id", ((MerchandiseInfo) mMerchandiseEntity
					.getRecommended().get(postion)).getId());
			startActivity(intent);
		}
	};

	private void updateRecommend() {
		// With no recommendations the whole section is hidden. Otherwise the pager is given the
		// list and a page adapter.
		if (mMerchandiseEntity.getRecommended().size() < 1) {
			mRecommendLayout.setVisibility(View.GONE);
		} else {
			mRecommendPager.initFirstStep(
					(ArrayList<?>) mMerchandiseEntity.getRecommended(),
					newAbsMyPagerAdapter());
			int recommandCount = mMerchandiseEntity.getRecommended().size();
			// Up to four items get no dots, and fewer than two also shrink the pager to
			// screen/3.9, but not below 162dp. Above four, pages are counted as four items each,
			// rounded up: 9 items give 9 / 4 = 2, plus 1 for the remainder, so 3 pages and three
			// dots.
			if (recommandCount <= 4) {
				if (recommandCount < 2) {
					int minHeight = ToolUtil.dip2px(mContext, 162);
					int dialogHeight = (int) (ViewSizeStrench
							.getHeight(mContext) / 3.9);
					if (dialogHeight < minHeight) {
						dialogHeight = minHeight;
					}
					ViewSizeStrench.setHeight(mRecommendPager, dialogHeight);
				}
			} else {
				this.mRecommendPageSize = recommandCount % 4 == 0 ? (recommandCount / 4)
						: ((recommandCount / 4) + 1);
				showRecommandCircle(mRecommendPageSize);
			}
		}
	}

	/**
	 * 创建AbsMyPagerAdapter适配器，当前ViewPager的适配器
	 * 
	 * @return AbsMyPagerAdapter
	 */
	private AbsMyPagerAdapter newAbsMyPagerAdapter() {
		// Each pager page inflates its own grid layout, hands the grid the data and position, and
		// gives it a grid adapter built by newAbsMyGridViewAdapter.
		mAbsMyPagerAdapter = new AbsMyPagerAdapter(mContext,
				(ArrayList<?>) mMerchandiseEntity.getRecommended(),
				mIOnItemClickListener) {
			@Override
			public CGridView getView(ArrayList<?> dataList, int position) {
				LinearLayout clayoutView = (LinearLayout) mInflater
						.inflate(R.layout.data_list_view_my_gridview, null);
				CGridView cGridView = (CGridView) clayoutView
						.findViewById(R.id.data_list_view_my_gridview);
				cGridView.initFirstStep(dataList, mIOnItemClickListener,
						position, clayoutView);
				cGridView.setAdapter(newAbsMyGridViewAdapter(dataList, position));
				return cGridView;
			}
		};
		return mAbsMyPagerAdapter;
	}

	/**
	 * 获取当前的ViewPager的适配器中适配每一页的GridView的adapter
	 * 
	 * @return AbsMyGridViewAdapter
	 * 
	 * @param position
	 */
	private AbsMyGridViewAdapter newAbsMyGridViewAdapter(ArrayList<?> dataList,
			int position) {
		AbsMyGridViewAdapter adapter = new AbsMyGridViewAdapter(mContext) {
			@Override
			public View getItemView(int position, Object obj, View convertView) {

				// A recycled convertView is reused, and only an empty slot inflates a new item
				// layout.
				if (convertView == null) {
					convertView = mInflater.inflate(
							R.layout.recommend_shop_item, null);
				}
				// The item is read from the entity's recommended list at this position, not from
				// dataList. Its image, name and price are filled in.
				final MerchandiseInfo merchandise = (MerchandiseInfo) mMerchandiseEntity
						.getRecommended().get(position);
				ImageView imageView = (ImageView) convertView
						.findViewById(R.id.image);
				mImageLoader.loadImage(MerchandiseDetailActivity.this,
						imageView, Config.image_host
								+ merchandise.getImagePath1());
				TextView name = (TextView) convertView.findViewById(R.id.name);
				name.setText(merchandise.getName());
				TextView price = (TextView) convertView
						.findViewById(R.id.price);
				price.setText(merchandise.getPrice());
				return convertView;

			}
		};
		adapter.initFirstStep(dataList, position);
		return adapter;
	}

	int mRecommendPageIndex = 0;
	int mRecommendPageSize = 0;
	private LinearLayout mRecommendLayoutCircle;

	/**
	 * Same dot drawing as showCircle, but using the recommendation page index and a gray dot for
	 * pages not selected.
	 */
	private void showRecommandCircle(int count) {
		mRecommendLayoutCircle.removeAllViews();
		for (int i = 0; i < count; i++) {
			ImageView img = new ImageView(mContext);
			LayoutParams layoutParams = new LayoutParams(
					ToolUtil.dip2px(mContext, 12),
					ToolUtil.dip2px(mContext, 12));
			img.setLayoutParams(layoutParams);

			if (mRecommendPageIndex % count == i) {
				img.setImageResource(R.drawable.main_circle_d);
			} else {
				img.setImageResource(R.drawable.gray_dot);
			}
			img.setPadding(0, 0, 10, 0);
			mRecommendLayoutCircle.addView(img);
		}
	}

	// 信息是否显示全部
	boolean mIsShowMoreText = false;
}
