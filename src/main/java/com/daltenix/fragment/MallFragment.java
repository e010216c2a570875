/*
 * Drives the mall home screen: a top advert carousel, a strip of up to four category cells, a
 * promotion block filled from the server's "second" object, and a grid of recommended items.
 * setupViews first shows whatever readInfo loads from the greenDAO tables. Then, when a network is
 * present, getLocation restores the saved city and starts getRecommendList and getCategory. Each
 * successful response replaces the in-memory list and rewrites its table inside a transaction, so
 * the next launch starts from the latest data. Pull-down refresh and the city-change broadcast
 * repeat both requests, and the refresh indicator is ended on the category path.
 */
package com.daltenix.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.baidu.location.LocationClient;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.daltenix.activity.BrowserActivity;
import com.daltenix.activity.MerchandiseDetailActivity;
import com.daltenix.activity.MerchandiseListActivity;
import com.daltenix.activity.MoreCategoryActivity;
import com.daltenix.activity.RaiseProductListActivity;
import com.daltenix.activity.SearchActivity;
import com.daltenix.activity.WebActivity;
import com.daltenix.adapter.RecommendListAdapter;
import com.daltenix.api.CallBack;
import com.daltenix.api.HttpRequest;
import com.daltenix.app.BlueBerryApplication;
import com.daltenix.blueberry.R;
import com.daltenix.city.CityListActivity;
import com.daltenix.dao.AdvertInfo;
import com.daltenix.dao.AdvertInfoDao;
import com.daltenix.dao.CategoryInfo;
import com.daltenix.dao.CategoryInfoDao;
import com.daltenix.dao.DaoSession;
import com.daltenix.dao.DuoBaoQiBing;
import com.daltenix.dao.RecommendInfo;
import com.daltenix.dao.RecommendInfoDao;
import com.daltenix.dao.SubCategoryDao;
import com.daltenix.util.Config;
import com.daltenix.util.LMImageLoader;
import com.daltenix.util.ToolUtil;
import com.daltenix.util.ViewSizeStrench;
import com.daltenix.view.ChildViewPager;
import com.daltenix.view.LMToast;
import com.daltenix.view.MyGridView;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 商城
 */
public class MallFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2, ChildViewPager.OnSingleTouchListener {

	/**
	 * Inflated once and kept across view recreations; onCreateView hands back this same instance
	 * every time.
	 */
	private View mView;
    private PullToRefreshScrollView mPullRefreshScrollView;
	MyGridView mGridView;
	/**
	 * Recommended items shown in the grid; readInfo swaps in the list loaded from the database,
	 * and each fetch clears and refills that list in place.
	 */
	List<RecommendInfo> mRecommendList = new ArrayList<RecommendInfo>();
    /**
     * Carousel adverts; every entry saved from here is tagged with position id "011", which is the
     * tag readInfo filters on when reading them back.
     */
    List<AdvertInfo> mAdvertList = new ArrayList<AdvertInfo>();
    /**
     * Categories for the strip; updateCategory shows every category when there are three or fewer,
     * otherwise the first three plus a "more" cell.
     */
    List<CategoryInfo> mCategoryList = new ArrayList<CategoryInfo>();
	RecommendListAdapter mAdapter;
	LocationClient mLocationClient;
    LinearLayout mCategoryLayout;
    TextView mCityNameTextView;
    RelativeLayout mCityLayout;
    RelativeLayout mSearchLayout;
    LMImageLoader mImageLoader;
    private LinearLayout alertLayout;//商品列表空时显示
    private AdsAdapter mViewPagerAdapter = null;
    /**
     * Set by registerMonitor so onDestroy unregisters the receiver only if it was registered, and
     * only once.
     */
    private boolean mIsRegisterReceiver = false;
    private RelativeLayout contentlayout; //主view
    private RelativeLayout proLayout; //加载动画的layout
    /**
     * The "info" preferences, which supply the user id, the token and the "isupdate" push-tag
     * flag.
     */
    private SharedPreferences info;

    /**
     * Promotion data parsed from the "second" field of the mall response; while it is null the
     * promotion block stays in its placeholder state.
     */
    DuoBaoQiBing obj;
    //  夺宝奇兵的ui
   private TextView scareByTitle;
   private TextView scareBuyInstrumentTv;
   private ImageView scareBuyImg;
   private ImageView scareBuyHasProductImg;
   private RelativeLayout scareBuyRoot;
   
   private TextView scareNum;
   
   private RelativeLayout cashTicketRoot;
    
   private int guide_h = 0;
	
	private ImageView proImageView=null;

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

        // A view can have only one parent, so a kept view is detached from its old container
        // before being returned again; adding it while still attached would throw.
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
        } else {
            mView = LayoutInflater.from(mContext).inflate(
                    R.layout.fragment_mall_layout, null);
        }
		return mView;

	}

	/**
	 * Sizes the guide overlay to match the live layout: on a 1080x1920 screen the pager becomes
	 * 1080x540, the category strip 1080x240 (height/8) and each icon cell 120x120 (height/16).
	 */
	@Override
	protected void setGuideViewDimen(View v) {
		int w = ViewSizeStrench.getWidth(mContext);
		ViewSizeStrench.setHeightAndWidth(v.findViewById(R.id.top_viewPager),w,w/2);

        View guideCate = v.findViewById(R.id.category_layout);
        guideCate.setVisibility(View.VISIBLE);

        int h = ViewSizeStrench.getHeight(mContext);
        int tw = (int) (h/16.0);

        ViewSizeStrench.setHeightAndWidth(guideCate,w,(int)(h/8.0));
        ViewSizeStrench.setHeightAndWidth(v.findViewById(R.id.icon_layout),tw,tw);
        ViewSizeStrench.setHeightAndWidth(v.findViewById(R.id.icon_layout_two_xxx),tw,tw);
        ViewSizeStrench.setHeightAndWidth(v.findViewById(R.id.icon_layout_three_xxx),tw,tw);
        ViewSizeStrench.setHeightAndWidth(v.findViewById(R.id.guide_more_layout),tw,tw);
	}

	@Override
	public void setupViews(View contentView) {
        super.setupViews(contentView);
        initSharePreferences("location_info");

        // MODE_MULTI_PROCESS makes the file be checked for changes when it is opened again, so
        // values written by another process are seen.
        info = mContext.getSharedPreferences("info", Context.MODE_MULTI_PROCESS);
        // 主view
        contentlayout = (RelativeLayout) mView.findViewById(R.id.contentlayout);
        // 加载动画的layout
        proLayout = (RelativeLayout) mView.findViewById(R.id.progresslayout);
        // 加载动画的view
        proImageView = (ImageView) mView.findViewById(R.id.img);

		mPullRefreshScrollView = (PullToRefreshScrollView) mView
				.findViewById(R.id.pull_refresh_scrollview);
		mPullRefreshScrollView.setOnRefreshListener(this);
        mCategoryLayout = (LinearLayout) mView.findViewById(R.id.category_layout);
		mGridView = (MyGridView) mView.findViewById(R.id.gridview);
        mGridView.setOnItemClickListener(this);
        alertLayout = (LinearLayout) mView.findViewById(R.id.alert_layout);
        mTopViewPager = (ChildViewPager) mView.findViewById(R.id.top_viewPager);
        mTopViewPager.setOnSingleTouchListener(this);
        RelativeLayout search_layout = (RelativeLayout)mView.findViewById(R.id.search_layout);
        // The search box takes width/2.3, e.g. about 469px of a 1080px screen; the pager below is
        // full width and half as tall, 1080x540.
        ViewSizeStrench.setWidth(search_layout,(int) (ViewSizeStrench.getWidth(mContext)/2.3));
        int w = ViewSizeStrench.getWidth(mContext);
        ViewSizeStrench.setWidth(mTopViewPager,ViewSizeStrench.getWidth(mContext));
        ViewSizeStrench.setHeight(mTopViewPager,w/2);
        mCityNameTextView = (TextView) mView.findViewById(R.id.city_text);
        mCityLayout = (RelativeLayout) mView.findViewById(R.id.city_layout);
        mCityLayout.setOnClickListener(this);
        mSearchLayout = (RelativeLayout) mView.findViewById(R.id.search_layout);
        mSearchLayout.setOnClickListener(this);
        guide_h = (int) (ViewSizeStrench.getHeight(mContext)/4.3);
        // The grid adapter exists before readInfo runs, so cached recommendations can be pushed
        // into it straight away.
        mAdapter = new RecommendListAdapter(mContext);
        mGridView.setAdapter(mAdapter);
        scareBuyRoot = (RelativeLayout) mView.findViewById(R.id.scare_buying_root);
        scareBuyRoot.setOnClickListener(this);
        scareByTitle = (TextView) mView.findViewById(R.id.vim_product_item_one_tv);
        scareBuyInstrumentTv = (TextView) mView.findViewById(R.id.vim_product_instrument_tv);
        scareBuyImg= (ImageView) mView.findViewById(R.id.vim_product_img_iv);
        scareBuyHasProductImg= (ImageView) mView.findViewById(R.id.vim_has_product_img_iv);
        // The product image stays hidden until updateDuoBaoQiBingStatus finds an image path.
        scareBuyHasProductImg.setVisibility(View.GONE);
        
        cashTicketRoot = (RelativeLayout) mView.findViewById(R.id.cash_ticket_root);
        cashTicketRoot.setOnClickListener(this);
        scareNum = (TextView) mView.findViewById(R.id.vim_product_item_num);
        // Cached content is drawn before any network check, so the screen is filled even when
        // offline.
        readInfo();
		if (ToolUtil.getNetWorkState()) { //当前网络连接
            //判断未清理缓存图片
            if (mAdvertList.size()<1) {   //没图片 显示加载动画
                AnimationDrawable animationDrawable = (AnimationDrawable) proImageView.getDrawable();
                animationDrawable.start();
                proLayout.setVisibility(View.VISIBLE);
                contentlayout.setVisibility(View.GONE);
            }
            // Without a network nothing is fetched and the cached content stays on screen.
            getLocation();
		}
	}


    /**
     * Starts a location lookup through ToolUtil, restores the saved city into Config and the city
     * label, then fetches recommendations and categories if the network check passes.
     */
    private void  getLocation() {
        String cityName = mSharedPreferences.getString("city", "");
        ToolUtil.startLocation(getActivity(), mLocationClient,
                mSharedPreferences, mCityNameTextView, null, null);

        if (!"".equals(cityName)) {
            Config.cityName = cityName;
            Config.cityCode = mSharedPreferences.getString("citycode", "");
            // lat and lng are parsed only when present, because Double.parseDouble on an empty
            // string throws NumberFormatException.
            if (!TextUtils.isEmpty(mSharedPreferences.getString("lat", ""))) {
                Config.lat = Double.parseDouble(mSharedPreferences.getString(
                        "lat", ""));
            }
            if (!TextUtils.isEmpty(mSharedPreferences.getString("lng", ""))) {
                Config.lng = Double.parseDouble(mSharedPreferences.getString(
                        "lng", ""));
            }
            mCityNameTextView.setText(cityName);

        }

        if (ToolUtil.verifyNetwork(mContext)) {
            getRecommendList(false);
            getCategory(false);
        } else {
            new LMToast(mContext, "请检查网络");

        }

        // The push tag is set to the current city only for a logged-in user (non-empty id) while
        // "isupdate" is "0"; a missing flag counts as "0", and updateCity writes "1" once the
        // server accepts the city.
        if (!TextUtils.isEmpty(mSharedPreferences.getString("cur_citycode", ""))
                && !TextUtils.isEmpty(info.getString("id", ""))
                && info.getString("isupdate", "0").equals("0")) {
            XGPushManager.setTag(mContext, mSharedPreferences.getString(
                    "cur_citycode", ""));
        }
    }

    /**
     * Listens for the city-change action on the host activity; called from onCreate, so the
     * receiver lives across view recreations and is removed in onDestroy.
     */
    private void registerMonitor() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.daltenix.blueberry1.CHANGE_CITY");
        getActivity().registerReceiver(mReceiver, filter);
        mIsRegisterReceiver = true;
    }

    /**
     * 更新城市
     *
     */
    private void updateCity(String cityCode) {
        // Posts event type 82 with the area and user id; on success marks "isupdate" as "1", which
        // stops getLocation from setting the push tag again. Errors are ignored, so the flag keeps
        // its old value.
        Map<String, String> parameters = new HashMap<String, String>();

        parameters.put("areaId", cityCode);
        parameters.put("eventType", "82");
        parameters.put("userId", info.getString("id", ""));
        HttpRequest.getInstance(mContext).requestJSON(
                new CallBack<JSONObject>() {
                    @Override
                    public void onComplete(boolean isSuccess, JSONObject jsonObject) {
                        if (isSuccess) {
                            info.edit().putString("isupdate", "1").commit();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {

                    }
                }, Config.UPDATE_CITY, parameters);

    }

	/**
	 * Requests the mall page (event type 60, ten rows) for the saved "citycode". One response
	 * carries three parts: "topAdverts" for the carousel, "second" for the promotion block and
	 * "rows" for the grid. With isLoadMore false, as in every call here, new rows replace the old
	 * ones rather than append.
	 */
	private void getRecommendList(boolean isLoadMore) {
		Map<String, String> parameters = new HashMap<String, String>();
		
		parameters.put("areaId", mSharedPreferences.getString("citycode", ""));
		parameters.put("pageSize", "10");
		parameters.put("eventType", "60");
		HttpRequest.getInstance(mContext).requestJSON(
				new CallBack<JSONObject>() {
					@Override
					public void onComplete(boolean isSuccess, JSONObject jsonObject) {
						if (isSuccess) {
                            String arrayAds = jsonObject.getString("topAdverts");
                            final List<AdvertInfo> tempAds = JSONArray.parseArray(arrayAds,
                                    AdvertInfo.class);

                            // The promotion block is redrawn right away; a missing "second" leaves
                            // obj null and the block goes back to its placeholder.
                            String duobao = jsonObject.getString("second");
                            obj = JSONObject.parseObject(duobao,DuoBaoQiBing.class);
                            updateDuoBaoQiBingStatus();
                            final AdvertInfoDao advertInfoDao = BlueBerryApplication
                                    .getDaoSession(getActivity()).getAdvertInfoDao();
                            if (mAdvertList != null) {
                                // Deleting the old advert rows and inserting the new ones inside
                                // one transaction keeps the table from being left half-updated.
                                advertInfoDao.getSession().runInTx(new Runnable() {
                                    @Override
                                    public void run() {
                                        // When "topAdverts" is absent the parse gives null, so the
                                        // old adverts and carousel stay and are only re-tagged and
                                        // saved again below.
                                        if (tempAds!=null) {
                                            advertInfoDao.deleteInTx(mAdvertList);
                                            mAdvertList.clear();
                                            mAdvertList.addAll(tempAds);
                                            updateAdvert(); //顶部滑动图片赋值
                                        }

                                        // Every advert is tagged "011" before saving; readInfo
                                        // keeps only rows with that tag.
                                        for (int i = 0; i < mAdvertList.size(); i++) {
                                            mAdvertList.get(i).setPositionId("011");

                                            advertInfoDao.insertOrReplace(mAdvertList
                                                    .get(i));
                                        }

                                    }
                                });
                            }
							
							String arrayStr = jsonObject.getString("rows");
                            final List<RecommendInfo> tempList = JSONArray.parseArray(arrayStr,
									RecommendInfo.class);
							// A null parse keeps the current rows; an empty array clears them, and
							// updateRecommendListView then shows the empty-list alert. E.g. 10
							// cached rows and a response with 0 rows leaves the grid hidden.
							if (tempList != null) {
								if (!isLoadMore) {
									mRecommendList.clear();
								}
								if (tempList != null && tempList.size() > 0) {
									mRecommendList.addAll(tempList);
								}
							}

							updateRecommendListView();
							
							final RecommendInfoDao recommendInfoDao = BlueBerryApplication
									.getDaoSession(getActivity())
									.getRecommendInfoDao();
							if (mRecommendList != null) {
								// The table is wiped and refilled from the whole in-memory list,
								// so it mirrors what the grid shows.
								recommendInfoDao.getSession().runInTx(
										new Runnable() {
											@Override
											public void run() {
												recommendInfoDao.deleteAll();
												for (int i = 0; i < mRecommendList
														.size(); i++) {
													recommendInfoDao.insertOrReplace(mRecommendList.get(i));
												}
												
											}
										});
							}

						}
                            //去掉加载动画
                            proLayout.setVisibility(View.GONE);
                            // These lines run whether or not the request succeeded, so the loading
                            // view never stays up once a reply arrives.
                            contentlayout.setVisibility(View.VISIBLE);
                            proImageView.clearAnimation();
					}

					@Override
					public void onError(VolleyError error) {
						// On a transport error the cached content is revealed again in place of
						// the loading view.
						new LMToast(mContext, "网络访问出错");
                        proLayout.setVisibility(View.GONE);
                        contentlayout.setVisibility(View.VISIBLE);
                        proImageView.clearAnimation();
					}
				}, Config.MALL_URL, parameters);

	}

    /**
     * Shows the promotion when obj has a non-blank link, otherwise resets the block to its notice
     * text with no click handling. Also called from onResume, so the block reflects the last
     * fetched obj.
     */
    private void updateDuoBaoQiBingStatus(){
        if (obj != null && obj.getLink() != null && ! obj.getLink().trim().equals("")) {
            scareBuyRoot.setOnClickListener(this);

            String introduction = obj.getIntroduction();
            // Texts longer than 12 characters keep their first 11 plus "...": a 15-character text
            // shows as 14 characters, while one of exactly 12 is shown whole.
            if (introduction != null && introduction.length() > 12)
            {
                introduction = introduction.substring(0,11) + "...";
            }

            scareBuyInstrumentTv.setText(introduction);

            // A non-blank image path swaps the default picture for the loaded one, using
            // vip_product_default_img while it loads.
            if(obj.getImgpath3b4() != null && ! obj.getImgpath3b4().trim().equals("")){
                scareBuyHasProductImg.setVisibility(View.VISIBLE);
                scareBuyImg.setVisibility(View.GONE);
                mImageLoader.loadImage(scareBuyHasProductImg, Config.image_host + obj.getImgpath3b4(), R.drawable.vip_product_default_img);

            } else{
                scareBuyHasProductImg.setVisibility(View.GONE);
                scareBuyImg.setVisibility(View.VISIBLE);
                
            }

            // The participant count shows in red only when it is set and not "0"; e.g. "35" reads
            // as 35 in red followed by 人已参与.
            if(! TextUtils.isEmpty(obj.getCount()) && !obj.getCount().trim().equals("0")){
                scareNum.setText(Html.fromHtml("<font color='red'>" + obj.getCount() + "</font>人已参与"));
                scareNum.setVisibility(View.VISIBLE);
            } else{
                scareNum.setVisibility(View.GONE);
            }

        } else{
            // Removing the listener makes taps on the block do nothing until a valid link arrives.
            scareBuyRoot.setOnClickListener(null);
            scareBuyInstrumentTv.setText(R.string.scare_buy_notice_str);
            scareBuyHasProductImg.setImageBitmap(null);
            scareBuyHasProductImg.setVisibility(View.GONE);
            scareBuyImg.setVisibility(View.VISIBLE);
            scareNum.setVisibility(View.GONE);
        }
    }

	/**
	 * Loads the three cached tables into memory and draws each part that has data. It runs in
	 * setupViews before any request, so these lists are what an offline or failed fetch leaves on
	 * screen.
	 */
	private void readInfo() {
        AdvertInfoDao advertInfoDao = BlueBerryApplication.getDaoSession(getActivity()).getAdvertInfoDao();
        List<AdvertInfo> advertList = advertInfoDao.loadAll();
        if (advertList!=null) {
            for (int i = 0;i<advertList.size();i++) {
                // Only adverts saved by getRecommendList carry "011", so other rows in the same
                // table are skipped.
                if (advertList.get(i).getPositionId().equals("011")) {
                    mAdvertList.add(advertList.get(i));
                }
            }
        }
        if (mAdvertList!=null&&mAdvertList.size()>0) {
            updateAdvert(); //加载首页图片
        }

        CategoryInfoDao categoryInfoDao = BlueBerryApplication.getDaoSession(getActivity()).getCategoryInfoDao();
        // The field now refers to the list the DAO returned, which later fetches clear and refill
        // in place.
        mCategoryList = categoryInfoDao.loadAll();
        for (int i=0;i<mCategoryList.size();i++) {
            mCategoryList.get(i).setCategorylist(mCategoryList.get(i).getCategorylist());
        }
        if (mCategoryList!=null) {
            updateCategory();
        }

        RecommendInfoDao recommendInfoDao = BlueBerryApplication.getDaoSession(getActivity())
									.getRecommendInfoDao();
        mRecommendList = recommendInfoDao.loadAll();
        if (mRecommendList!=null&&mRecommendList.size()>0) {
            updateRecommendListView();
        }
	}

    /**
     * Requests categories (event type 6) for "cur_citycode", unlike getRecommendList, which sends
     * "citycode". The flow mirrors it: replace the list unless loading more, rewrite the tables in
     * a transaction, then redraw the strip.
     */
    private void getCategory(boolean isLoadMore) {
        Map<String, String> parameters = new HashMap<String, String>();

        parameters.put("areaId", mSharedPreferences.getString("cur_citycode", ""));
        parameters.put("eventType", "6");
        HttpRequest.getInstance(mContext).requestJSON(
                new CallBack<JSONObject>() {
                    @Override
                    public void onComplete(boolean isSuccess, JSONObject jsonObject) {
                        if (isSuccess) {
                            String arrayStr = jsonObject.getString("rows");
                            final List<CategoryInfo> tempList = JSONArray.parseArray(arrayStr,
                                    CategoryInfo.class);

                            // A null parse keeps the existing categories; an empty array clears
                            // them, and updateCategory then hides the strip.
                            if (tempList != null) {
                                if (!isLoadMore) {
                                    mCategoryList.clear();
                                }
                                if (tempList != null && tempList.size()!=0) {
                                    mCategoryList.addAll(tempList);
                                }
                            }

                            DaoSession daoSession = BlueBerryApplication
                                    .getDaoSession(getActivity());
                            final CategoryInfoDao categoryInfoDao = daoSession.getCategoryInfoDao();
                            final SubCategoryDao subCategoryDao = daoSession.getSubCategoryDao();
                            if (mCategoryList != null) {
                                categoryInfoDao.getSession().runInTx(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                // Only the category table is wiped here;
                                                // sub-category rows are written with
                                                // insertOrReplace, so rows with the same key are
                                                // overwritten.
                                                categoryInfoDao.deleteAll();
                                                for (int i = 0; i < mCategoryList
                                                        .size(); i++) {
                                                    categoryInfoDao.insertOrReplace(mCategoryList.get(i));
                                                    for (int j=0;j<mCategoryList.get(i).getCategorylist().size();j++) {
                                                        subCategoryDao.insertOrReplace(mCategoryList.get(i).getCategorylist().get(j));
                                                    }
                                                }

                                            }
                                        });
                                // updateCategory also ends the pull-to-refresh, so a successful
                                // category fetch clears the refresh indicator.
                                updateCategory(); //加载分类图片
                            }
                        } else {
                            // Failed responses never reach updateCategory, so the refresh
                            // indicator is ended here and in onError.
                            mPullRefreshScrollView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        mPullRefreshScrollView.onRefreshComplete();

                    }
                }, Config.CATEGORY_URL, parameters);
    }

    /**
     * Rebuilds the carousel pages from mAdvertList: one full-bleed ImageView per advert, loaded
     * from Config.image_host plus the advert's preview path, with mall_no_message as placeholder.
     */
    private void updateAdvert() {

        List<ImageView> tempList = new ArrayList<ImageView>();
        RelativeLayout adsLayout = (RelativeLayout)mView.findViewById(R.id.ads_layout);
        // With no adverts both the pager and its surrounding layout are hidden, and the loop below
        // adds no pages.
        if (mAdvertList.size()<1) {
            mTopViewPager.setVisibility(View.GONE);
            adsLayout.setVisibility(View.GONE);
        } else {
            mTopViewPager.setVisibility(View.VISIBLE);
            adsLayout.setVisibility(View.VISIBLE);
        }
        for (AdvertInfo homeChoose : mAdvertList) {
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setClickable(true);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            tempList.add(imageView);


            mImageLoader.loadImage_2(getActivity(),
                    imageView,
                    Config.image_host + homeChoose.getPreview(), R.drawable.mall_no_message);
        }

        // The adapter holds this same list object, so it is emptied and refilled rather than
        // replaced; a new list would not reach an existing adapter.
        if (imageViews != null) {
            imageViews.clear();
        } else {
            imageViews = new ArrayList<ImageView>();
        }

        if (mViewPagerAdapter == null) {
            imageViews.addAll(tempList);
            mViewPagerAdapter = new AdsAdapter(imageViews);
            mTopViewPager.setAdapter(mViewPagerAdapter);
        } else {
            mViewPagerAdapter.notifyDataSetChanged();
            imageViews.addAll(tempList);
            mViewPagerAdapter.notifyDataSetChanged();
        }
        // The carousel restarts at the first page after each rebuild.
        mTopViewPager.setCurrentItem(0);

        mLayoutCircle = (LinearLayout)mView.findViewById(R.id.circlelayout);
        mTopViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // mPageIndex follows the visible page so onSingleTouch opens the advert being
                // shown.
                mPageIndex = position;
                showCircle(mAdvertList.size());
                // Resetting the tick counter gives a page reached by swiping a full cycle before
                // the timer moves on.
                mScrollCellCount = 0;
            }
        });
        // Dots are drawn once for the initial page; later page changes redraw them from
        // onPageSelected.
        showCircle(mAdvertList.size());
    }

    /**
     *
     * 绘制首页圆点
     *
     * @param length
     */
    private void showCircle(int length) {
        // Rebuilds the page indicator from scratch each time; a single advert gets no dots, since
        // dots are added only for two or more.
        mLayoutCircle.removeAllViews();
        if (length > 1) {
            for (int i = 0; i < length; i++) {
                ImageView img = new ImageView(mContext);
                // Each dot is 12dp square, with 10px of right padding as spacing.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ToolUtil.dip2px(
                        mContext, 12), ToolUtil.dip2px(mContext, 12));
                img.setLayoutParams(layoutParams);
                // The selected dot is mPageIndex modulo the count: with 4 adverts and mPageIndex
                // 5, dot 1 is highlighted.
                if (mPageIndex % length == i) {
                    img.setImageResource(R.drawable.main_circle_d);
                } else {
                    img.setImageResource(R.drawable.main_circle_n);
                }
                img.setPadding(0, 0, 10, 0);
                mLayoutCircle.addView(img);
            }
        }
    }

    private int mScrollCellCount = 0;
    private ChildViewPager mTopViewPager;
    private LinearLayout mLayoutCircle;
    private List<ImageView> imageViews = null;
    /**
     * Index of the carousel page in view; read by onSingleTouch and by the handler below.
     */
    public int mPageIndex = 0;
    private Timer mPicTimer = null;
    private TimerTask mTimerTask = null;

    private static final int CHANGE_IMAGE = 15345;

    /**
     * Bound to the looper of the thread that creates the fragment, so setCurrentItem runs there
     * even when the message is sent from the timer's own thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHANGE_IMAGE:
                    mTopViewPager.setCurrentItem(mPageIndex);
                    break;
            }
        }
    };

    /**
     * Serves the prebuilt advert ImageViews directly as pages: each page object is the view
     * itself, which isViewFromObject checks by identity.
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
            return object == view;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // The page object is the view added by instantiateItem, so it is removed directly;
            // this also works after the list has been emptied.
            ((ViewPager) container).removeView((View) object);
        }

        /**
         * Adds the stored view for this position to the pager and returns that same view as the
         * page key.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(image_list.get(position));
            return image_list.get(position);
        }

        /**
         * POSITION_NONE marks every page as changed, so notifyDataSetChanged removes and re-adds
         * all pages after updateAdvert refills the list.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

    }

    private void startTimer() {
        if (mPicTimer == null) {
            mPicTimer = new Timer();
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // 每三个计时周期切换到下一张广告图
                    if (++mScrollCellCount >= 3) {
                        mScrollCellCount = 0;
                        mPageIndex++;
                        // The index wraps after the last advert: with 3 adverts, index 2 steps to
                        // 3, equals the size and returns to 0.
                        if (mPageIndex == mAdvertList.size()) {
                            mPageIndex = 0;
                        }
                        mHandler.sendEmptyMessage(CHANGE_IMAGE);
                    }
                }
            };
            // The task ticks every second after a one-second delay, so with the three-tick counter
            // the carousel advances about every three seconds.
            mPicTimer.schedule(mTimerTask, 1000, 1000);
        }
    }
    /**
     * Cancelling also drops queued tasks, and nulling the field lets startTimer build a new Timer,
     * since a cancelled Timer cannot be scheduled again.
     */
    private void stopTimer() {
        if (mPicTimer != null) {
            mPicTimer.cancel();
            mPicTimer.purge();
            mPicTimer = null;
        }
    }
	
	/**
	 * Toggles between the grid and the empty alert, and hands the whole current list to the
	 * adapter when it is non-empty.
	 */
	private void updateRecommendListView() {
		if (mRecommendList.size() == 0) {
			mGridView.setVisibility(View.GONE);
			alertLayout.setVisibility(View.VISIBLE);
		} else {
			mGridView.setVisibility(View.VISIBLE);
			alertLayout.setVisibility(View.GONE);

			if (mAdapter != null) {
				mAdapter.addData(mRecommendList);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

    /**
     * Lays out at most four equal cells at height/8 of the screen. With four or more categories
     * the first three are shown and the fourth cell becomes "more", opening MoreCategoryActivity;
     * with fewer, each category gets a cell. E.g. 6 categories give cells 0 to 2 plus "more"; 2
     * categories give two cells.
     */
    private void updateCategory() {
        mCategoryLayout.removeAllViews();
        ViewSizeStrench.setHeight(mCategoryLayout,(int) (ViewSizeStrench.getHeight(mContext)/8.0));
        int num;
        if (mCategoryList.size()>3) {
            num = 4;
        } else {
            num = mCategoryList.size();
        }
        // An empty category list hides the strip and also completes the pull-to-refresh.
        if (num == 0) {
            mCategoryLayout.setVisibility(View.GONE);
            mPullRefreshScrollView.onRefreshComplete();

        } else {
            mCategoryLayout.setVisibility(View.VISIBLE);
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (int i=0;i<num;i++) {
                RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.mall_category_item, null);
                RelativeLayout iconLayout = (RelativeLayout)view.findViewById(R.id.icon_layout);
                ImageView image = (ImageView)view.findViewById(R.id.icon);
                TextView text = (TextView)view.findViewById(R.id.text);

                ViewSizeStrench.setWidth(iconLayout,(int) (ViewSizeStrench.getHeight(mContext)/16.0));
                ViewSizeStrench.setHeight(iconLayout,(int) (ViewSizeStrench.getHeight(mContext)/16.0));

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT) ;
                // Weight 1 on every cell splits the strip's width evenly between them.
                layoutParams.weight = 1;
                view.setLayoutParams(layoutParams);
                if (i == 0) {
                    // The click reads mCategoryList at tap time with the captured index, so it
                    // sends the id from whichever list is current then.
                    final int index = i;
                    iconLayout.setBackgroundResource(R.drawable.cicle_first_cat_bg);
                    mImageLoader.loadImage(getActivity(), image, Config.image_host + mCategoryList.get(i).getUploadicon());
                    text.setText(mCategoryList.get(i).getName());
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, MerchandiseListActivity.class);
                            intent.putExtra("category_id", mCategoryList.get(index).getId());
                            startActivity(intent);
                        }
                    });
                } else if (i == 1) {
                    final int index = i;
                    iconLayout.setBackgroundResource(R.drawable.cicle_second_cat_bg);
                    mImageLoader.loadImage(getActivity(), image, Config.image_host + mCategoryList.get(i).getUploadicon());
                    text.setText(mCategoryList.get(i).getName());
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, MerchandiseListActivity.class);
                            intent.putExtra("category_id", mCategoryList.get(index).getId());
                            startActivity(intent);
                        }
                    });
                } else if (i == 2) {
                    final int index = i;
                    iconLayout.setBackgroundResource(R.drawable.cicle_third_cat_bg);
                    mImageLoader.loadImage(getActivity(), image, Config.image_host + mCategoryList.get(i).getUploadicon());
                    text.setText(mCategoryList.get(i).getName());
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, MerchandiseListActivity.class);
                            intent.putExtra("category_id", mCategoryList.get(index).getId());
                            startActivity(intent);
                        }
                    });
                } else if (i==3) {
                    // The "more" cell shows no category data; its icon, text and color all come
                    // from resources.
                    iconLayout.setBackgroundResource(R.drawable.account_detail_more_img);
                    text.setText(R.string.more_cate);
                    text.setTextColor(getResources().getColor(R.color.selected_color));
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, MoreCategoryActivity.class);
                            startActivity(intent);
                        }
                    });
                } else {
                    mImageLoader.loadImage(getActivity(), image, Config.image_host + mCategoryList.get(i).getUploadicon());
                    text.setText(mCategoryList.get(i).getName());
                }
                mCategoryLayout.addView(view);
            }


            // Reached only for a non-empty strip, after every cell has been added.
            mPullRefreshScrollView.onRefreshComplete();
        }

    }

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		Log.e(TAG, "onAttach");

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImageLoader = new LMImageLoader(mContext);
        // Registering here ties the receiver to the fragment instance rather than to each
        // recreated view.
        registerMonitor();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setGuideResId(R.layout.guide_mall);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
        // Redraws the promotion block from the last fetched obj each time the fragment resumes.
        updateDuoBaoQiBingStatus();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the location client if one was set, removes the receiver only when
		// registerMonitor added it, and stops the carousel timer.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
        if (mIsRegisterReceiver) {
            getActivity().unregisterReceiver(mReceiver);
            mIsRegisterReceiver = false;
        }

        stopTimer();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // The position is checked against the list, so a tap past its end opens nothing.
        if (position < mRecommendList.size()
                && mRecommendList.get(position) != null) {
            Intent intent = new Intent(mContext,
                    MerchandiseDetailActivity.class);
            intent.putExtra("id", mRecommendList.get(position).getId());
            startActivity(intent);
        }

	}

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Both lists are reloaded; without a network the indicator is ended at once, because
        // neither request starts.
        if (ToolUtil.verifyNetwork(mContext)) {
            getRecommendList(false);
            getCategory(false);
        } else {
            mPullRefreshScrollView.onRefreshComplete();
           new LMToast(mContext, "请检查网络连接...");
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
	public void onClick(View v) {
		// Dispatches the four clickable areas wired in setupViews; the promotion block only
		// reaches here while updateDuoBaoQiBingStatus keeps its listener.
		switch (v.getId()) {
		case R.id.city_layout:
			Intent intent = new Intent(mContext, CityListActivity.class);
			startActivity(intent);
			break;
		case R.id.search_layout:
			startActivity(new Intent(mContext, SearchActivity.class));
			break;
		case R.id.scare_buying_root:
			handleScareBuyingClicked();
			break;
		case R.id.cash_ticket_root:
			handleCashTicketClicked();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 点击"夺宝奇兵"跳转到h5页面
	 */
	private void handleScareBuyingClicked() {
		// Does nothing until a fetch has set obj. The ticket joins token, user id and city code
		// with underscores and appends the app version, e.g. token "t", id "7", city "101" and
		// version 12 give "t_7_101&version=12".
		if (obj != null) {
			Intent intent_url = new Intent(mContext, WebActivity.class);
			String url = obj.getLink();
			String ticket = info.getString("token", "")
                    + "_"
                    + info.getString("id", "")
                    + "_"
                    + mSharedPreferences.getString("citycode", "")
                    + "&version="
                    + ToolUtil.getAppVersionCode(mContext,
                    mContext.getPackageName());

            intent_url.putExtra("ticket", ticket);
            intent_url.putExtra("url", url);
            intent_url.putExtra("title", getString(R.string.scare_buy_title_str));
            intent_url.putExtra("share_source_type", 1026);
            startActivity(intent_url);
        }
    }
	
	/**
	 * 点击"代金券"跳转
	 */
	private void handleCashTicketClicked() {
        // Opens the voucher product list; it needs no data from this screen.
        Intent intent = new Intent(mContext, RaiseProductListActivity.class);
        startActivity(intent);
	}

	@Override
	public void onSingleTouch() {
        // Taps on the carousel open the advert at mPageIndex; the bounds check skips taps when the
        // list is empty or shorter than the index.
        if (mPageIndex < mAdvertList.size()) {
            AdvertInfo homeChoose = mAdvertList.get(mPageIndex);
            // Type "3" treats content as a merchandise id and opens its detail, skipping an empty
            // id; any other type opens the advert's website in the browser with the same ticket
            // format as the promotion.
            if (homeChoose.getAdtype().equals("3")) {
                if (!"".equals(homeChoose.getContent())) {
                    Intent intent = new Intent(mContext, MerchandiseDetailActivity.class);
                    intent.putExtra("id", homeChoose.getContent());
                    startActivity(intent);
                }
            } else {
                Intent intent_url = new Intent(mContext, BrowserActivity.class);
                String url = homeChoose.getWebsite();
                String ticket = info.getString("token", "") + "_" + info.getString("id", "") + "_" +
                        mSharedPreferences.getString("citycode", "") +
                        "&version=" + ToolUtil.getAppVersionCode(mContext, mContext.getPackageName());


                intent_url.putExtra("ticket", ticket);
                intent_url.putExtra("url", url);
                intent_url.putExtra("title", homeChoose.getTitle());
                startActivity(intent_url);
            }
            // A logged-in user is credited for the tap through ToolUtil.addScore with the advert
            // id and action "3", whichever branch ran; this reads the same "info" file held in the
            // info field.
            String uid = mContext.getSharedPreferences("info", Context.MODE_PRIVATE)
                    .getString("id", "");
            if (!TextUtils.isEmpty(uid)) {
                ToolUtil.addScore(mContext, uid, Config.GETSCORE_URL, homeChoose.getId(), "3");
            }
        }

    }
	
	/**
	 * Reacts to the city-change broadcast by showing Config.cityName, dropping the old
	 * recommendations and refetching both lists when the network is available.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.daltenix.blueberry1.CHANGE_CITY")) {
                mCityNameTextView.setText(Config.cityName);
                mRecommendList.clear();
                if (ToolUtil.verifyNetwork(mContext)) {
                    getRecommendList(false);
                    getCategory(false);
                } else {
                    new LMToast(mContext, "请检查网络");
                }
            }
        }
    };
}
