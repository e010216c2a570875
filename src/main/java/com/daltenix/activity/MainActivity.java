/*
 * Hosts the main screen, where five tab views along the bottom each map, through a TabIndicator,
 * to a fragment class name, and picking a tab swaps the content area by hiding the current
 * fragment and adding or showing the chosen one. onCreate must run setupViews before initTab,
 * because initTab reads titles and icons from the list that setupViews fills, and initTab ends by
 * selecting the tab named in the launch intent. Broadcast receivers track connectivity, profile
 * status and a request to jump to tab 2. onNewIntent, onActivityResult and that broadcast all
 * route through setCurrentTab. A lock-screen service is started and bound, and full-screen guide
 * images can be chained over the root view.
 */
package com.daltenix.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mobstat.StatService;
import com.daltenix.app.BlueBerryApplication;
import com.daltenix.blueberry.R;
import com.daltenix.facemoji.FaceConversionUtil;
import com.daltenix.fragment.ActionFragment;
import com.daltenix.fragment.BaseFragment;
import com.daltenix.fragment.CircleFragment;
import com.daltenix.fragment.MallFragment;
import com.daltenix.fragment.ProfileFragment;
import com.daltenix.fragment.TreasureFragment;
import com.daltenix.lock.LockScreenService;
import com.daltenix.util.MyPreferences;
import com.daltenix.util.ToolUtil;
import com.daltenix.util.ViewSizeStrench;
import com.daltenix.view.CustomToast;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity {

	private final String TAG = MainActivity.class.getSimpleName();

	private LinearLayout mTabView;
	/**
	 * Indexed by tab position 0-4 in the same order as the child views of mTabView, so
	 * setCurrentTab can look up a fragment name with the index of the clicked view.
	 */
	private List<TabIndicator> mTabIndicatorList = new ArrayList<TabIndicator>();
	/**
	 * Index of the highlighted tab; setCurrentTab clears the selected state of the child at this
	 * index before moving it.
	 */
	public int mSelectedIndex = 0;

	/**
	 * Fragment now shown in R.id.tabcontent; onSwitchContentFrom hides it before showing another,
	 * and the tab click handler casts it to BaseFragment to read isGuide.
	 */
	private Fragment mContentFragment;

	private boolean mIsRegisterReceiver = false;// 是否注册了监听网络状态的receiver
	LocationClient mLocationClient = null;
	public int guideResourceId = 0;
	/**
	 * Offset added to the first guide image id to choose the current guide image; starting at 2,
	 * onCreate selects that id plus 2.
	 */
	public int guide_index = 2;
	/**
	 * Lets onStart mark the current guide id as shown only on the first start of this instance.
	 */
	private  boolean isflag=true;
	private boolean isClick =false ;
	private SharedPreferences info;
	
	
	/** 与锁屏服务绑定的连接 */
	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
		}
	};

	/**
	 * Order matters here: mContext and info are set before setupViews, which calls
	 * mContext.getString, and before the update and push checks that read info.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BlueBerryApplication.isflag = true;
		setContentView(R.layout.tabactivity);

		// 2130837733 为第一张引导图的资源id
		setGuideResId(2130837733+guide_index);
		mContext = this;
		info = getSharedPreferences("info",
				ToolUtil.getSharePreferenceMode());
		ToolUtil.verifyNetwork(this);
		setupViews();
		
		initTab();
		
		registerMonitor();
		
		// Started as well as bound, so by Android service rules it keeps running after onDestroy
		// calls unbindService.
		startService(new Intent(mContext, LockScreenService.class));
		bindService(new Intent(mContext, LockScreenService.class), conn,Context.BIND_AUTO_CREATE);
		// 版本检查更新
		if (!info.getString("updatetime", "1970-1-1").equals(ToolUtil.getCurrentDate())) {
			// A missing updatetime falls back to 1970-1-1, so the check runs whenever the stored
			// string differs from today's date as ToolUtil formats it.
			ToolUtil.checkUpdate(this, 1);
		}
		//是否要显示miui的特殊设置界面
		showSpecialSettingActivity();
		
		//注册信鸽推送
		if (!"".equals(info.getString("usercode", ""))) {
			// Push registration is skipped when no usercode is stored; the stored usercode is
			// passed as the account, and both callbacks ignore the outcome.
			XGPushConfig.enableDebug(this, false);// 开发阶段true,稳定阶段可改为false提高效率
			XGPushManager.registerPush(mContext, info.getString("usercode", ""),
					new XGIOperateCallback() {
						@Override
						public void onSuccess(Object data, int flag) {
						}
						@Override
						public void onFail(Object data, int errCode, String msg) {
						}
					});

		}
		
		// Loads the emoji text data off the main thread; nothing in this class waits for it to
		// finish.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				FaceConversionUtil.getInstace().getFileText(getApplication());
			}
		}).start();
		
		init();
	}
	
	/**
	 * Paired with the unconditional unregisterReceiver(receiver) in onDestroy, so this must run on
	 * every onCreate.
	 */
	private void init(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.daltenix.mainview");
		registerReceiver(receiver, filter);
	}
	
	/**
	 * Moves the selected state from the old tab view to the new one, mirrors it on the floating
	 * mall view for index 2, then swaps in the fragment named by that indicator. tabIndex must be
	 * 0-4: get throws for other values, while a missing child view is just skipped. Example: going
	 * from 0 to 2 deselects child 0, selects child 2 and mMallView, and shows the MallFragment.
	 */
	public void setCurrentTab(int tabIndex) {
		View currView = mTabView.getChildAt(mSelectedIndex);
		if (currView != null) {
			currView.setSelected(false);
		}

		mSelectedIndex = tabIndex;
		currView = mTabView.getChildAt(mSelectedIndex);
		if (currView != null) {
			currView.setSelected(true);
		}
		
		if (tabIndex==2) {
			mMallView.setSelected(true);
		}else{
			mMallView.setSelected(false);
		}
		onSwitchContentFrom(mTabIndicatorList.get(mSelectedIndex).getFragmentName(), null);
	}

	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BlueBerryApplication.isflag = false;
		// mIsRegisterReceiver guards the receivers of registerMonitor. The other receiver registered
		// in init is unregistered without a check.
		if (mIsRegisterReceiver) {
			unregisterReceiver(mReceiver);
			unregisterReceiver(statusReceiver);
		}
		unregisterReceiver(receiver);
		unbindService(conn);
	}

	/**
	 * Time of the last back press that showed the hint; starting at 0 means the first press always
	 * shows it.
	 */
	private long exitTime = 0;
	@Override
	public void onBackPressed() {
		// A second press within 5000 ms finishes and exits the process; otherwise the hint appears
		// and the timer restarts. Example: presses at 10 s and 13 s exit, presses at 10 s and 16 s
		// only show the hint twice.
		if (System.currentTimeMillis() - exitTime > 5000) {
			new CustomToast(mContext, "再按一次退出蓝莓");
			exitTime = System.currentTimeMillis();
		} else {
			finish();
			System.exit(0);
			super.onBackPressed();
		}
	}

	/** 监听网络状态变化 */
	private void registerMonitor() {
		// 监视网络变化
		IntentFilter connectionChangeFilter = new IntentFilter();
		connectionChangeFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mReceiver, connectionChangeFilter);

		IntentFilter statusFilter = new IntentFilter();
		statusFilter.addAction("com.daltenix.blueberry1.PROFILE_STATUS_CHANGE");
		registerReceiver(statusReceiver, statusFilter);
		
		// Set only after both receivers are registered, because onDestroy unregisters both when
		// this is true.
		mIsRegisterReceiver = true;
	}

	/**
	 * Inserts one of the two profile indicators at position 4, picked by whether the status extra
	 * equals "0"; the tab views built in initTab are not rebuilt, and a null status extra throws
	 * on equals.
	 */
	BroadcastReceiver statusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent new_intent) {
			if (new_intent.getAction().equals("com.daltenix.blueberry1.PROFILE_STATUS_CHANGE")) {
				String status = new_intent.getStringExtra("status");
				if (status.equals("0")) {
					mTabIndicatorList.add(4,noMsgMyTabIndicator);
				} else {
					mTabIndicatorList.add(4,MsgMyTabIndicator);
				}
			}

		}
	};

	/**
	 * Publishes the connection state to ToolUtil on each connectivity broadcast; having no active
	 * network, or one that is not connected, counts as offline.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				boolean isNetConnect = false;
				// 监听网络连接，包括wifi和移动数据的打开和关闭,以及连接上可用的连接都会受到通知
				ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				// 获取ConnectivityManager对象对应的NetworkInfo对象
				NetworkInfo mNetworkInfo = manager.getActiveNetworkInfo();
				if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
					// 网络是联通的
					isNetConnect = true;
				}
				ToolUtil.setNetWorkState(isNetConnect);
			}
		}
	};

	/**
	 * Both profile indicators carry the same title, icon and ProfileFragment name; statusReceiver
	 * picks between them by status.
	 */
	private TabIndicator noMsgMyTabIndicator;
	private TabIndicator MsgMyTabIndicator;
	Context mContext;
	/**
	 * Enlarged copy of tab 2's icon, added to the root layout at bottom centre; it is created in
	 * initTab, so setCurrentTab must not run before initTab.
	 */
	View mMallView;

	/**
	 * The add order fixes the tab indices 0-4 that initTab, setCurrentTab and the hard-coded index
	 * 2 rely on.
	 */
	private void setupViews() {
		mTabView = (LinearLayout) findViewById(R.id.tabs);

		// 为Tab添加内容
		noMsgMyTabIndicator = new TabIndicator(
				(mContext.getString(R.string.profile_tab)),
				R.drawable.selector_tab_five, ProfileFragment.class.getName());
		MsgMyTabIndicator = new TabIndicator(
				(mContext.getString(R.string.profile_tab)),
				R.drawable.selector_tab_five, ProfileFragment.class.getName());
		mTabIndicatorList
				.add(new TabIndicator((mContext.getString(R.string.article_tab)),
						R.drawable.selector_tab_one, TreasureFragment.class
								.getName()));//0
		mTabIndicatorList.add(new TabIndicator(
				(mContext.getString(R.string.livehood_tab)),
				R.drawable.selector_tab_two, ActionFragment.class.getName()));//1
		mTabIndicatorList.add(new TabIndicator(
				(mContext.getString(R.string.goverment_tab)),
				R.drawable.selector_tab_three, MallFragment.class.getName()));//2
		// 兴趣圈
		mTabIndicatorList.add(new TabIndicator(
				(mContext.getString(R.string.circle_tab)),
				R.drawable.selector_tab_four, CircleFragment.class.getName()));//3
		mTabIndicatorList.add(noMsgMyTabIndicator);//4

	}

	/**
	 * Clears old tab views and every fragment the manager holds, resets the selection to 0, then
	 * builds one view per indicator in list order.
	 */
	private void initTab() {
		if (mTabView.getChildCount() != 0) {
			mTabView.removeAllViews();
		}
		mSelectedIndex = 0;

		// 清除所有的Fragment
		List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
		if (fragmentList != null && fragmentList.size() != 0) {
			for (int i = 0; i < fragmentList.size(); i++) {
				getSupportFragmentManager().beginTransaction()
						.remove(fragmentList.get(i)).commitAllowingStateLoss();
			}
		}

		// The fixed bound of 5 needs at least five entries in mTabIndicatorList, which setupViews
		// provides.
		for (int i = 0; i < 5; i++) {
			final int index = i;

			View tabIndicatorView = null;
			try {
				tabIndicatorView = LayoutInflater.from(mContext).inflate(R.layout.tab_indicator, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (tabIndicatorView != null) {
				TextView titleTextView = (TextView) tabIndicatorView .findViewById(R.id.title);
				ImageView iconImageView = (ImageView) tabIndicatorView.findViewById(R.id.icon);

				titleTextView.setText(mTabIndicatorList.get(index).getTitle());
				iconImageView.setImageResource(mTabIndicatorList.get(index).getIcon());

				tabIndicatorView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clicks are ignored on the tab already selected and while the shown
						// fragment reports isGuide; mContentFragment must be a BaseFragment here
						// or the cast throws.
						if (mSelectedIndex != index && !((BaseFragment)mContentFragment).isGuide) {
							setCurrentTab(index);
						}
					}
				});
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT, 1f);
				lp.setMargins(0, 0, 0, 0);
				
				// For the mall tab the icon in the bar is hidden and a separate 68dp view with the
				// same icon sits at the bottom centre of the root; its click handler skips the
				// isGuide check.
				if(index==2){
					iconImageView.setVisibility(View.INVISIBLE);
					mMallView = LayoutInflater.from(mContext).inflate(R.layout.tab_indicator, null);
					ImageView iv = (ImageView) mMallView.findViewById(R.id.icon);
					ViewSizeStrench.setHeightAndWidth(iv, ToolUtil.dip2px(mContext, 68),
							ToolUtil.dip2px(mContext, 68));
					iv.setImageResource(mTabIndicatorList.get(index).getIcon());
					RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);  
					rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
					rp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
					rp.height=ToolUtil.dip2px(mContext, 68);
					rp.width=ToolUtil.dip2px(mContext, 68);
					mMallView.setLayoutParams(rp);
					RelativeLayout root = (RelativeLayout)findViewById(R.id.root);
					root.addView(mMallView);
					
					mMallView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mSelectedIndex != index) {
								setCurrentTab(index);
							}
						}
					});
				}

				tabIndicatorView.setLayoutParams(lp);
				mTabView.addView(tabIndicatorView);
				
			}

		}
		
		//默认跳转到商场，或者首页
		Intent into = getIntent();
		// The launch extra "type" picks the first tab, defaulting to 2.
		int type = into.getIntExtra("type", 2);
		setCurrentTab(type);
		
		
	}

	/** 设置Fragment */
	public void onSwitchContentFrom(String fragmentName, Bundle args) {
		// Fragments are tagged by class name, so each class keeps one instance across switches. On
		// the first switch the fragment is simply added; a fragment not yet added is added after
		// the current one is hidden, and an added one is only shown. args reach only a newly
		// instantiated fragment.
		FragmentManager mSupportFragmentManager = getSupportFragmentManager();
		Fragment mFragment = mSupportFragmentManager.findFragmentByTag(fragmentName);
		if (mFragment == null) {
			mFragment = Fragment.instantiate(getApplicationContext(),fragmentName, args);
		}
		if (mContentFragment != mFragment) {
			FragmentTransaction mTransaction = mSupportFragmentManager.beginTransaction();
			if (mContentFragment == null) {
				mTransaction.add(R.id.tabcontent, mFragment, fragmentName);
			} else if (!mFragment.isAdded()) {
				mTransaction.hide(mContentFragment).add(R.id.tabcontent,mFragment, fragmentName);
			} else {
				mTransaction.hide(mContentFragment).show(mFragment);
			}
			// Each switch goes on the back stack, and commitAllowingStateLoss lets the commit run
			// even after state has been saved.
			mTransaction.addToBackStack(null);
			mTransaction.commitAllowingStateLoss();
			mContentFragment = mFragment;
		}
	}

	/**
	 * Holds a tab's title, icon drawable id and the fragment class name that is passed to
	 * Fragment.instantiate.
	 */
	public class TabIndicator {
		private String mTitle;
		private int mIcon;
		private String mFragmentName;

		public TabIndicator(String title, int icon, String fragmentName) {
			mTitle = title;
			mIcon = icon;
			mFragmentName = fragmentName;
		}

		public String getTitle() {
			return mTitle;
		}

		public int getIcon() {
			return mIcon;
		}

		public String getFragmentName() {
			return mFragmentName;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// onNewIntent reads the "index" extra, not the "type" extra used at launch; both default
		// to 2.
		int id = intent.getIntExtra("index", 2);
		setCurrentTab(id);
		
		launchFromHtml(intent);
		
	}
	
	/**
	 * Opens a detail screen from the data URI's query parameters: type 1 passes id as actionId to
	 * ActionDetailActivity, type 2 passes it as id to MerchandiseDetailActivity, and any other
	 * type or a missing URI does nothing. Example: a URI ending in ?type=2&id=15 opens the
	 * merchandise screen with id 15. It is called only from onNewIntent.
	 */
	private void launchFromHtml(Intent intent){
		Uri uri = intent.getData();
		if(uri != null){
			String type = uri.getQueryParameter("type");
			String id = uri.getQueryParameter("id");
			Intent html ;
		     //活动
			if("1".equals(type)){
				html = new Intent(mContext,ActionDetailActivity.class);
				html.putExtra("actionId", id);
			     startActivity(html);
			}
		     
			//商品
			else if("2".equals(type)){
				html = new Intent(mContext,MerchandiseDetailActivity.class);
				html.putExtra("id", id);
			     startActivity(html);
			}
			
		}
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Opens SpecialSettingActivity once on devices whose manufacturer string contains the given
	 * value, then stores false in the same "info" preferences so later launches skip it.
	 */
	private void showSpecialSettingActivity(){
		SharedPreferences sp = getSharedPreferences("info", ToolUtil.getSharePreferenceMode());
		boolean isShow = sp.getBoolean("is_show_special_setting_page", true);
		String manufacturer = android.os.Build.MANUFACTURER;
		if(isShow && manufacturer.contains("Xiaomi")){
			Intent intent_special_setting = new Intent(this,SpecialSettingActivity.class);
			startActivity(intent_special_setting);
			sp.edit().putBoolean("is_show_special_setting_page", false).commit();
		}
		
	}
	
	/**
	 * On this instance's first start only, records the current guide image as shown under the key
	 * formed by the class name plus guideResourceId, the same key that addGuideImage checks.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if(isflag){
			MyPreferences.setIsGuided(getApplicationContext(), getClass().getName() + guideResourceId);
			isflag = false;
		}
		
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Statistics hooks kept in pairs: onResume here and onPause below.
		StatService.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	/**
	 * Changing this id changes both the image that addGuideImage shows and the preference key it
	 * checks.
	 */
	protected void setGuideResId(int resId) {
		guideResourceId = resId;
	}
	/**
	 * 未引导过时在界面上覆盖显示引导图，点击后依次切换到下一张
	 */
	public void addGuideImage() {
		View view = getWindow().getDecorView().findViewById(R.id.root);
		if (null != view) {
			// The key joins the class name with the resource id, so each guide image is tracked
			// separately.
			Boolean isGuided = MyPreferences.activityIsGuided(MainActivity.this,getClass().getName() + guideResourceId);
			if (isGuided) {
				isClick=true;
			} else {
				ViewParent vp = view.getParent();
				// The overlay is added only when the root view's parent is a FrameLayout and an id
				// has been set; otherwise nothing is shown.
				if (vp instanceof FrameLayout) {
					final FrameLayout fl = (FrameLayout) vp;
					if (guideResourceId != 0) {
						final ImageView iv = new ImageView(this);
						iv.setBackgroundResource(R.color.guide_bg);
						FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
						iv.setLayoutParams(lp);
						iv.setScaleType(ImageView.ScaleType.FIT_XY);
						iv.setImageResource(guideResourceId);
						iv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								fl.removeView(iv);
								MyPreferences.setIsGuided(getApplicationContext(), MainActivity.this.getClass().getName() + guideResourceId);
								// Each image is marked as guided before the next is requested.
								// Trace from 2: clicks show offsets 3 and then 4, after which the
								// index drops to 0. The lower branch then shows offset 0 and
								// raises the index to 1, then shows 1 and raises it to 2, and the
								// next click asks for offset 3 again.
								if(guide_index>=2&&guide_index<5){
									guide_index=guide_index+1;
									setGuideResId(2130837733+guide_index);
									addGuideImage();
									if(guide_index==4){
										guide_index=0;
									}
								}else if(guide_index<2){
									setGuideResId(2130837733+guide_index);
									addGuideImage();
									guide_index=guide_index+1;
									if(guide_index==3){
										isClick =true;
									}
								}
								
									
								
							}

						});
						fl.addView(iv);
					}
				}

			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1000 from any started activity switches to tab 2, whatever the request code.
		if(resultCode == 1000){//跳转到商城
			setCurrentTab(2);
		}
	}

	/**
	 * Registered in init for the "com.daltenix.mainview" action only.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.daltenix.mainview")) {
				// The "com.daltenix.mainview" broadcast also switches to the mall tab.
				setCurrentTab(2);
			}
			
		}
	};
	
	
}
