/*
 * Shows a games page: a header with an ad banner, page dots and a search box, above a
 * pull-to-refresh list of games fetched from the server. setupViews builds the header, starts
 * loading, and calls getGameData and getAd. Their callbacks fill treasureMainBeanList and
 * mAdvertList, which updateListView and setAd push into the list and banner adapters. Pull
 * gestures, the search buttons, the city-change broadcast and install broadcasts relayed through
 * handler all re-run those two requests. Taps on a list row or a banner page open detail or
 * browser screens with the matching bean or advert.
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.baidu.location.LocationClient;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.daltenix.activity.BrowserActivity;
import com.daltenix.activity.GameDetailActivity;
import com.daltenix.activity.MerchandiseDetailActivity;
import com.daltenix.adapter.TreasureMainAdapter;
import com.daltenix.api.CallBack;
import com.daltenix.api.HttpRequest;
import com.daltenix.bean.TreasureMainBean;
import com.daltenix.blueberry.R;
import com.daltenix.dao.AdvertInfo;
import com.daltenix.interfaces.InstallReceiver;
import com.daltenix.util.Config;
import com.daltenix.util.ToolUtil;
import com.daltenix.util.ViewSizeStrench;
import com.daltenix.view.ChildViewPager;
import com.daltenix.view.LMToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TreasureFragment extends BaseListFragment implements View.OnClickListener, ChildViewPager.OnSingleTouchListener, AdapterView.OnItemClickListener {
	
	/**
	 * View对象
	 */
	private View mView;
	/**
	 * The same list instance is handed to TreasureMainAdapter, so it is only ever cleared and
	 * refilled in place, never reassigned, or the adapter would stop seeing updates.
	 */
	private List<TreasureMainBean> treasureMainBeanList = new ArrayList<>();
	private TreasureMainAdapter treasureMainAdapter;
	/***
	 * 接口传参   游戏名称     普通查询：可以不传     搜索使用
	 */
	private String name = "";
	private RelativeLayout contentlayout;
	private RelativeLayout proLayout;
	private ImageView proImageView = null;
	private List<AdvertInfo> mAdvertList = new ArrayList<AdvertInfo>();
	private SharedPreferences info;
	private ChildViewPager mTopViewPager;
	private List<ImageView> imageViews = null;
	private AdsAdapter mViewPagerAdapter = null;
	private LinearLayout mLayoutCircle;
	private ImageView default_img;
	/**
	 * Index of the banner page last selected; onSingleTouch uses it to pick the advert and
	 * showCircle uses it to pick the highlighted dot.
	 */
	public int mPageIndex = 0;
    private int mScrollCellCount = 0;
    private View headerView;
    private LayoutInflater layoutInflater;
    private LinearLayout header_search_layout;
    private ImageButton header_search_del;
    private EditText search_edit;
    private ImageButton header_search_btn;
    private ImageButton header_search_text;
    LocationClient mLocationClient;
    private TextView remind_text;//数据为空时提示
    private InstallReceiver installReceiver;
    
    private ImageButton back_btn;
	private TextView main_title;
	private ImageView right_img;
	private RelativeLayout main_title_layout;

	// 应用安装或卸载后重新获取游戏列表
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
			case 201:
				getGameData(false,"","","");
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setGuideResId(R.layout.guide_game);
	}
	@Override
	public void onAttach(Activity activity) {
		// Registered on the activity rather than the fragment view, so it lives from attach to
		// onDetach, where it is unregistered; the package scheme is required for package add and
		// remove broadcasts to match.
		installReceiver = new InstallReceiver(handler);
		 IntentFilter filter = new IntentFilter();
	     filter.addAction("android.intent.action.PACKAGE_ADDED");
	     filter.addAction("android.intent.action.PACKAGE_REMOVED");
	     filter.addDataScheme("package"); 
	     activity.registerReceiver(installReceiver, filter);   
		super.onAttach(activity);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only the title bar is wired here; the rest of the layout is looked up in setupViews,
		// which relies on mView having been set here first.
		mView = inflater.inflate(R.layout.fragment_treasure_layout, container, false);
		back_btn=(ImageButton) mView.findViewById(R.id.back_btn);
		main_title=(TextView) mView.findViewById(R.id.main_title);
		right_img=(ImageView) mView.findViewById(R.id.right_img);
		main_title_layout=(RelativeLayout) mView.findViewById(R.id.main_title_layout);
		
		return mView;
	}
	
	@Override
	protected void setGuideViewDimen(View v) {
		// All sizes scale with screen width; for a 1080 px screen the banner image becomes 1080 by
		// 337 (1080 / 3.2, truncated), the search bar 108 high and the game image 270 square.
		if(v!=null){
			int width = ViewSizeStrench.getWidth(getActivity());	
			View img = v.findViewById(R.id.guide_game_default_img_id);
			ViewSizeStrench.setHeightAndWidth(img, width,(int)( width/3.2));
			
			
			View slayout = v.findViewById(R.id.header_search_layout);
			View sb = v.findViewById(R.id.header_search_btn);
			ViewSizeStrench.setHeight(slayout,  width/10);
			ViewSizeStrench.setHeightAndWidth(sb, width/16, width/20);
			
			ViewSizeStrench.setHeight(v.findViewById(R.id.all_layout),  width/3);
			
			ViewSizeStrench.setHeightAndWidth(v.findViewById(R.id.game_img), width/4, width/4);
			ViewSizeStrench.setHeightAndWidth(v.findViewById(R.id.guide_view_start_action_btn), width/6, width/13);
			ViewSizeStrench.setHeightAndWidth(v.findViewById(R.id.header_search_text), width/7, width/10);
			
		}
	}
	
	@Override
	public void setupViews(View contentView) {
		super.setupViews(contentView);
		
		
		// Paired with unregisterReceiver in onDestroyView, so every view creation must register
		// once and every view teardown unregister once.
		registerMonitor();
		
		// Must run before getAd, which reads "citycode" from mSharedPreferences.
		initSharePreferences("location_info");
        
      //百度定位
        ToolUtil.startLocation(getActivity(), mLocationClient, mSharedPreferences, null, null, null );

		info = getActivity().getSharedPreferences("info", getActivity().MODE_MULTI_PROCESS);
		contentlayout = (RelativeLayout) mView.findViewById(R.id.contentlayout);
		proLayout = (RelativeLayout) mView.findViewById(R.id.progresslayout);
		proImageView = (ImageView) mView.findViewById(R.id.img);
		AnimationDrawable animationDrawable = (AnimationDrawable) proImageView.getDrawable();
		animationDrawable.start();
		// The progress animation stays visible and the content hidden until the first getGameData
		// callback, success or error, swaps them.
		proLayout.setVisibility(View.VISIBLE);
		contentlayout.setVisibility(View.GONE);
		
		
		
		
		/***
		 * 获取游戏列表数据
		 */
		getGameData(false,"","","");
		getAd();
		
		back_btn.setVisibility(View.GONE);
		main_title.setText("游戏");
		right_img.setVisibility(View.GONE);
		main_title_layout.setBackgroundResource(R.drawable.mainpage_title_bg);
		
		layoutInflater = LayoutInflater.from(getActivity());
		// The header is inflated only once and kept across view recreations, so its views and the
		// banner adapter survive.
		if(null == headerView){
			headerView = layoutInflater.inflate(R.layout.treasure_header_layout, null);	
		}
		mTopViewPager = (ChildViewPager) headerView.findViewById(R.id.top_viewPager);
		default_img = (ImageView) headerView.findViewById(R.id.default_img);
		mTopViewPager.setOnSingleTouchListener(this);
		remind_text = (TextView) headerView.findViewById(R.id.remind_text);
		
		//搜索
		header_search_layout =(LinearLayout) headerView.findViewById(R.id.header_search_layout);
		header_search_btn = (ImageButton) headerView.findViewById(R.id.header_search_btn);
		search_edit = (EditText) headerView.findViewById(R.id.search_edit);
		search_edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			    // Shows the clear button only while the box has text. header_search_del is found a
			    // few lines below, which is fine because no text can be typed before setupViews
			    // returns.
			    if(!search_edit.getText().toString().equals("")){
			    	header_search_del.setVisibility(View.VISIBLE);
			    }else{
			    	header_search_del.setVisibility(View.GONE);
			    }
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		header_search_del = (ImageButton) headerView.findViewById(R.id.header_search_del);
		header_search_text =(ImageButton) headerView.findViewById(R.id.header_search_text);
		//屏幕宽度
		int width = ViewSizeStrench.getWidth(getActivity());
        
		//设置自动切换的高度  宽度
		ViewSizeStrench.setWidth(mTopViewPager, width);
		ViewSizeStrench.setHeight(mTopViewPager, (int)(width/3.2));
		ViewSizeStrench.setHeight(header_search_layout, width/10);
		ViewSizeStrench.setHeightAndWidth(default_img,width,(int)( width/3.2));
		ViewSizeStrench.setHeightAndWidth(header_search_btn, width/16, width/20);
		ViewSizeStrench.setHeightAndWidth(header_search_del, width/20,width/20);
		ViewSizeStrench.setHeightAndWidth(header_search_text, width/7, width/10);
		
		header_search_del.setOnClickListener(this);
		header_search_text.setOnClickListener(this);
		// The header is added before any adapter is set. The empty adapter below lets the list
		// show the header at once, and updateListView replaces it when game data first arrives.
		addHeaderView(headerView);
		
		
		mListView.setDivider(null);
		mListView.setSelector(R.color.transparent);
		mListView.setOnItemClickListener(this);
		
		setAdapter(new BaseAdapter() {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return null;
			}
			
			@Override
			public long getItemId(int position) {
				return 0;
			}
			
			@Override
			public Object getItem(int position) {
				return null;
			}
			
			@Override
			public int getCount() {
				return 0;
			}
		});
		
	}
	@Override
	protected void onRefreshStateChanged(int mode, PullToRefreshBase refreshView) {
		// Mode 1 resets the game list to the first page and reloads the banner; mode 2 appends the
		// next page only; other modes do nothing.
		if (mode == 1) {// 下拉刷新
			getGameData(false,"","","");
			getAd();
		} else if (mode == 2) {// 上拉加载更多
			getGameData(true,"","","");
		}
	
	}
	private void registerMonitor() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.daltenix.blueberry1.CHANGE_CITY");
		getActivity().registerReceiver(mReceiver, filter);	
	}
	BroadcastReceiver mReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			// A city change only affects ads, since getAd sends the stored city code as areaId
			// while the game request does not depend on it.
			if(intent.getAction().equals("com.daltenix.blueberry1.CHANGE_CITY")){	
				getAd();
		    }
		}
	};
	private void getAd() {// 获取广告数据
		Map<String, String> parameters = new HashMap<String, String>();
		// An empty string is sent when no city code has been stored yet.
		parameters.put("areaId",mSharedPreferences.getString("citycode", ""));
		parameters.put("eventType","84");
		HttpRequest.getInstance(mContext).requestJSON(new CallBack<JSONObject>() {
			@Override
			public void onComplete(boolean isSuccess, JSONObject jsonObject) {
				if (isSuccess) {
					// A missing or empty "rows" can leave parseArray returning null, so it is
					// replaced by an empty list, which setAd then shows as the default image. On
					// error nothing changes and the previous ads stay on screen.
					mAdvertList = JSON.parseArray(jsonObject.getString("rows"), AdvertInfo.class);
					if (mAdvertList == null) {
						mAdvertList = new ArrayList<AdvertInfo>();
					}
					setAd();
				}
			}

			@Override
			public void onError(VolleyError error) {
				
			}
		}, Config.GAME_AD, parameters);
	}
	/**
	 *  显示网络获取的广告，如果为空显示默认图片
	 */
	private void setAd() {
		default_img.setVisibility(View.GONE);
		// A fresh ImageView is built per advert on every call, each loading its preview from the
		// image host with a fallback drawable.
		List<ImageView> tempList = new ArrayList<ImageView>();
		if (mAdvertList != null && mAdvertList.size() >= 1){
			for (AdvertInfo homeChoose : mAdvertList) {
				ImageView imageView = new ImageView(mContext);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setClickable(true);
				tempList.add(imageView);
				lmImageLoader.loadImage(imageView, Config.image_host + homeChoose.getPreview(), R.drawable.treasure_top_bg);
			}
		} else {
			default_img.setVisibility(View.VISIBLE);
		}
		// imageViews is the very list the AdsAdapter holds, so clearing and refilling it changes
		// the pager's count directly; because getItemPosition returns POSITION_NONE,
		// notifyDataSetChanged makes the pager drop and rebuild every page.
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
		// The banner always restarts at the first advert after a reload; the listener is replaced
		// each time so only one is active.
		mTopViewPager.setCurrentItem(0);
		mLayoutCircle = (LinearLayout) headerView.findViewById(R.id.circlelayout);
		mTopViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// mAdvertList and imageViews have the same size after setAd, so the position also
				// indexes mAdvertList in onSingleTouch.
				mPageIndex = position;
				showCircle(mAdvertList.size());
				mScrollCellCount = 0;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		showCircle(mAdvertList.size());
	}

	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count the list's own header rows before the games, so position 2 maps to
        // game 0 and position 5 to game 3; anything outside the list size, such as a header tap,
        // is ignored.
        int pos = position - 2;//针对添加的HeaderView
       if( pos >= 0 && pos < treasureMainBeanList.size()){
        Intent intent = new Intent(mContext,GameDetailActivity.class);
        intent.putExtra("gameinfo", treasureMainBeanList.get(pos));
        mContext.startActivity(intent);
       }
    }
	/**
	 * Shows the prebuilt ImageViews directly as pages; each ImageView is itself the page key,
	 * which isViewFromObject checks by identity.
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

			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {

			((ViewPager) container).addView(image_list.get(position));
			return image_list.get(position);
		}

		@Override
		public int getItemPosition(Object object) {

			// Returning POSITION_NONE for every item forces a full rebuild on
			// notifyDataSetChanged, which setAd needs because it swaps in new ImageViews.
			return POSITION_NONE;
		}
	}
	 /**
     * 点广告切换下方小白点的变化
     *
     * @param cnt
     */
    private void showCircle(int cnt) {
        mLayoutCircle.removeAllViews();
        // With zero or one advert no dots are drawn. Otherwise one dot per advert is drawn and the
        // one at mPageIndex % cnt is highlighted; for 3 adverts and page 4, dot 1 is highlighted.
        if (cnt > 1) {
            for (int i = 0; i < cnt; i++) {
                ImageView img = new ImageView(mContext);
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ToolUtil.dip2px(mContext, 12), ToolUtil.dip2px(mContext, 12));
                img.setLayoutParams(p);
                if (mPageIndex % cnt == i) {
                    img.setImageResource(R.drawable.main_circle_d);
                } else {
                    img.setImageResource(R.drawable.main_circle_n);
                }
                img.setPadding(0, 0, 10, 0);
                mLayoutCircle.addView(img);
            }
        }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_search_del://删除按钮
			// Clearing the field also resets name, so the reload lists all games again.
			search_edit.setText("");
			name = "";
			showProgressDialog();
		    getGameData(false,"","","");
		
			     
			break;
			
		case R.id.header_search_text:
			name =search_edit.getText().toString();
			// An empty search shows a toast and returns without sending a request, leaving name
			// empty as well.
			if(TextUtils.isEmpty(name)){
				new LMToast(mContext, "请输入搜索内容");
				return;
			}
			showProgressDialogForcancle("正在搜索...");
            getGameData(false,"","","");
			
			break;

		default:
			break;
		}
		
	}
	/**
	 * Fetches the game list through the base class's getListData, which receives isLoadMore to
	 * decide between a first page and the next page. The callback clears the list only when
	 * isLoadMore is false; otherwise new rows are appended.
	 */
	private void getGameData(boolean isLoadMore,String status,String issingle,String nowtime) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("name", name);
		parameters.put("platform", "2");      //android为2
		parameters.put("eventType", "72");
		getListData(isLoadMore, new CallBack<JSONObject>() {

			@Override
			public void onComplete(boolean isSuccess, JSONObject obj) {
				// Both success and error paths hide the search dialog and the loading layout, so
				// the screen never stays stuck on the spinner after a reply.
				hideProgressDialog();//搜索
				proLayout.setVisibility(View.GONE);
				contentlayout.setVisibility(View.VISIBLE);
				proImageView.clearAnimation();
				if (isSuccess) {
					    String arrayStr = obj.getString("rows");
	                    List<TreasureMainBean> tempList = JSONArray.parseArray(arrayStr, TreasureMainBean.class);				
						if (!isLoadMore) {
							treasureMainBeanList.clear();
						}
						if (tempList != null && tempList.size() != 0) {
							treasureMainBeanList.addAll(tempList);
						}
						//游戏数据为空时显示
						if(treasureMainBeanList.size()==0){
							remind_text.setVisibility(View.VISIBLE);
						}else{
							remind_text.setVisibility(View.GONE);
						}
						updateListView();
					}
	
					
				}
			
			

			@Override
			public void onError(VolleyError error) {
				
				hideProgressDialog();//搜索
				proLayout.setVisibility(View.GONE);
				contentlayout.setVisibility(View.VISIBLE);
				proImageView.clearAnimation();
				
			}
		},Config.TREASURE_GAME_URL, parameters);
	}
	private void updateListView() {
		// The first data load creates the real adapter and replaces the empty one set in
		// setupViews; later loads only notify, since the adapter shares treasureMainBeanList.
		if (treasureMainAdapter == null) {
			treasureMainAdapter = new TreasureMainAdapter(mContext,treasureMainBeanList);
			setAdapter(treasureMainAdapter);
		} else {
			treasureMainAdapter.notifyDataSetChanged();
		}
		
	}
	
	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(mReceiver);
		super.onDestroyView();
	}
	@Override
	public void onDetach() {
		getActivity().unregisterReceiver(installReceiver);
		super.onDetach();
	}
	@Override
	public void onDestroy() {
		// Stops the location client only if one has been assigned.
		if (mLocationClient != null) {
			mLocationClient.stop();
        }
		super.onDestroy();
	}

	@Override
	public void onSingleTouch() {
		// The bounds check guards against a stale mPageIndex after a reload that returned fewer
		// adverts.
		if (mAdvertList.size() > 0) {
			if (mPageIndex < mAdvertList.size()) {
				AdvertInfo homeChoose = mAdvertList.get(mPageIndex);
				// Adverts of type "3" open the merchandise screen with the advert's content as the
				// id, and nothing opens when the content is empty. Every other type opens the
				// browser with the advert's website and title.
				if(homeChoose.getAdtype().equals("3")){ //如果广告类型等于3，则跳转到商品详情
					if(!"".equals(homeChoose.getContent())){
						Intent intent = new Intent(mContext,MerchandiseDetailActivity.class);
						intent.putExtra("id", homeChoose.getContent());
				        startActivity(intent);
					}
				                             
				}else{
		        Intent intent_url = new Intent(mContext,BrowserActivity.class);
		        String url = homeChoose.getWebsite();        
		        //token_uid_citycode&version=版本号
		        String ticket = info.getString("token", "")+"_"+info.getString("id", "")+"_"+mSharedPreferences.getString("citycode", "")+"&version="+ToolUtil.getAppVersionCode(mContext, mContext.getPackageName()) ;
		        intent_url.putExtra("ticket",ticket);//发送票据
		        intent_url.putExtra("url",url);
		        intent_url.putExtra("title",homeChoose.getTitle());
				startActivity(intent_url);
				  }
				//积分
				String uid = mContext.getSharedPreferences("info", Context.MODE_PRIVATE).getString("id", "");				
				// The score request runs after either branch, even when nothing was opened, but
				// only for a logged-in user with a non-empty id.
				if(!TextUtils.isEmpty(uid))
					//传递参数  上下文    用户id     接口   广告Id      类型
					ToolUtil.addScore(mContext, uid, Config.GETSCORE_URL, homeChoose.getId(), "3");
				
			}
		}
	
	}
}
