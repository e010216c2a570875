/*
 * Shows a searchable, pageable list of merchandise fetched from Config.SEARCH_URL, with three
 * drop-down tabs for category, sort order and price range, plus a header showing the search
 * keyword and the current location. Each tab listener writes its choice into the activity's filter
 * fields (category id, order, sort, gold range, parent flag), and then getMerchandiseList builds
 * the request from all of those fields. A full reload replaces mMerchandiseList, while a next-page
 * load appends to it, and updateListView switches between the list and the no-data panel. Location
 * changes arrive from the location picker result or from a broadcast, update mLat/mLng and trigger
 * a reload.
 */
package com.daltenix.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.baidu.location.LocationClient;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.daltenix.adapter.MerchandiseListAdapter;
import com.daltenix.api.CallBack;
import com.daltenix.app.BlueBerryApplication;
import com.daltenix.blueberry.R;
import com.daltenix.dao.CategoryInfo;
import com.daltenix.dao.CategoryInfoDao;
import com.daltenix.dao.DaoSession;
import com.daltenix.dao.MerchandiseInfo;
import com.daltenix.dao.SubCategory;
import com.daltenix.util.Config;
import com.daltenix.util.ToolUtil;
import com.daltenix.view.LMToast;
import com.library.view.ExpandTabView;
import com.library.view.ViewDoubleColum;
import com.library.view.ViewEntity;
import com.library.view.ViewGrid;
import com.library.view.ViewItem;
import com.library.view.ViewSingleColumn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MerchandiseListActivity extends BaseListActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Backing data for the adapter; it is cleared and refilled in place on reloads and appended to
	 * on next-page loads.
	 */
	List<MerchandiseInfo> mMerchandiseList = new ArrayList<MerchandiseInfo>();
	
	MerchandiseListAdapter mAdapter;
	
	LinearLayout mHeaderView;
	
	private ExpandTabView mExpandTabView;
	private ViewDoubleColum mViewCategory;
	private ViewGrid mViewFilter;
	private ViewSingleColumn mViewSort;
	private ArrayList<View> mViewArray = new ArrayList<View>();
	private String address = "";
	private LocationClient mLocationClient;
	private ProgressBar address_par;
	private ImageView locationView;
	RelativeLayout mNoDataLayout;
	
	Button mBtWayBtn;
	RelativeLayout mSearchLayout;
	TextView mNoDataTextTip;
	TextView mSearchResultTextView;
	TextView mLocationText;
	SharedPreferences mInfoSharedPreference;
	
	List<CategoryInfo> mCategoryList = new ArrayList<CategoryInfo>();
	ViewEntity mCategoryEntity = new ViewEntity();
	ViewEntity mSortEntity = new ViewEntity();
	ViewEntity mFilterEntity = new ViewEntity();
	
	/**
	 * An empty string means no category filter, and a selected "all" child is normalised to empty
	 * too.
	 */
	String mCurrentCategoryId = "";
	String mCurrentCategoryString = "全部分类";
	/**
	 * An empty order pairs with the "离我最近" sort item, whose id is empty.
	 */
	String mCurrentOrder = "";
	String mCurrentSort = "";
	/**
	 * Gold range bounds sent to the server; an empty value leaves that side of the range open.
	 */
	String mStartGold = "";
	String mEndGold = "";
	String mKeyWords="";
	String mLat;
	String mLng;
	/**
	 * Starts true, so the first request carries parentcategoryId; after that it follows the flag
	 * passed by the category tab.
	 */
	boolean mIsParent = true;
	private Button topButton;
	private Button mGotoHomeBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Set before the layout is inflated because readCategoryList compares every category and
		// subcategory id with this value to preselect the tab and title.
		mCurrentCategoryId = getIntent().getStringExtra("category_id");
		if (TextUtils.isEmpty(mCurrentCategoryId)) {
			mCurrentCategoryId = "";
		}
		setContentView(R.layout.merchandiselist_activity_layout); //不能放在前面
		
		
		//获取关键词搜索词
		mKeyWords = getIntent().getStringExtra("keyword");
		if (TextUtils.isEmpty(mKeyWords)) {
			mKeyWords = "";
		} else {
			// mSearchLayout and mSearchResultTextView are only assigned in setupViews, so this
			// branch relies on the views already being set up at this point.
			mSearchLayout.setVisibility(View.VISIBLE);
			mSearchResultTextView.setText(mKeyWords);
		}
		
		showProgressDialog();
		getMerchandiseList(false);
	}

	@Override
	public void setupViews() {
		super.setupViews();
		
		setTitleContent(R.drawable.selector_back_btn, R.drawable.selector_search_btn, "列表");
		
		mListView.setDivider(new ColorDrawable(mContext.getResources().getColor(R.color.transparent)));
		mListView.setSelector(R.drawable.selector_item);
		mListView.setOnItemClickListener(this);
		
		//ListView Header
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        mHeaderView = (LinearLayout) inflater.inflate(R.layout.merchandise_header_layout, null);  
		// Passing false makes the header unselectable, so it never opens a detail page.
		mListView.addHeaderView(mHeaderView, null, false);
		mSearchLayout = (RelativeLayout) mHeaderView.findViewById(R.id.search_layout);
		mSearchResultTextView = (TextView) mHeaderView.findViewById(R.id.search_result);
		findViewById(R.id.locaiton_layout).setOnClickListener(this);
		
		mExpandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);
		mLocationText = (TextView) mHeaderView.findViewById(R.id.location_text);
		
		initSharePreferences("location_info");
        // The last known address and coordinates come from the "location_info" preferences, and
        // the request is sent with them until a fresh fix arrives.
        address = mSharedPreferences.getString("address", "");
        mLat = mSharedPreferences.getString("lat", "");
        mLng = mSharedPreferences.getString("lng", "");
        mLocationText.setText(address);
        
		locationView = (ImageView) mHeaderView.findViewById(R.id.location_icon);
		locationView.setOnClickListener(this);

		mNoDataLayout = (RelativeLayout) findViewById(R.id.nodata_layout);
		mNoDataTextTip = (TextView) findViewById(R.id.nodata_tip);
		mBtWayBtn = (Button) findViewById(R.id.byway);
		mBtWayBtn.setOnClickListener(this);
		topButton = (Button)findViewById(R.id.top);
		topButton.setOnClickListener(this);
		mGotoHomeBtn=(Button) findViewById(R.id.home_btn);
		mGotoHomeBtn.setOnClickListener(this);
		
		// Must run before mViewCategory is built, since it fills mCategoryEntity and may rename
		// mCurrentCategoryString, which is used just below for the tab text and title.
		readCategoryList();
		
		address_par= (ProgressBar) findViewById(R.id.address_par);
		mViewCategory = new ViewDoubleColum(mContext, mCategoryEntity); 
        
		
		// The ViewItem ids are what the sort listener parses, for example "price:desc" becomes
		// order "price" and sort "desc".
		mSortEntity.groups.add(new ViewItem("离我最近", ""));
		mSortEntity.groups.add(new ViewItem("人气最高", "viewCount"));
		mSortEntity.groups.add(new ViewItem("最新发布", "uploadtime"));
		mSortEntity.groups.add(new ViewItem("价格最高", "price:desc"));
		mSortEntity.groups.add(new ViewItem("价格最低", "price:asc"));
		mViewSort = new ViewSingleColumn(mContext, mSortEntity); 

		// Ids use the form "start-end", and "all" or "my" mark an open upper bound or the user's
		// own balance.
		mFilterEntity.groups.add(new ViewItem("不限", "all-all"));
		mFilterEntity.groups.add(new ViewItem("当前能兑换的", "0-my"));
		mFilterEntity.groups.add(new ViewItem("100以下", "0-100"));
		mFilterEntity.groups.add(new ViewItem("100-500", "100-500"));
		mFilterEntity.groups.add(new ViewItem("500-1000", "500-1000"));
		mFilterEntity.groups.add(new ViewItem("1000-5000", "1000-5000"));
		mFilterEntity.groups.add(new ViewItem("5000-1万", "5000-10000"));
		mFilterEntity.groups.add(new ViewItem("1万-10万", "10000-100000"));
		mFilterEntity.groups.add(new ViewItem("10万以上", "100000-all"));
		mViewFilter = new ViewGrid(mContext, mFilterEntity); 
		
		mViewArray.add(mViewCategory);
		mViewArray.add(mViewSort);
		mViewArray.add(mViewFilter);
		
		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add(mCurrentCategoryString);
		mTextArray.add("离我最近");
		mTextArray.add("筛选");
		mExpandTabView.setValue(mTextArray, mViewArray);
		setTitleText(mCurrentCategoryString);
		initListener();
		registerMonitor();
		
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
		 
             @Override
             public void onScrollStateChanged(AbsListView view, int scrollState) {
                 switch (scrollState) {
                 case AbsListView.OnScrollListener.SCROLL_STATE_FLING://惯性滑动
                 	break;
                 case AbsListView.OnScrollListener.SCROLL_STATE_IDLE://静止
                 	break;
                 }
             }

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The back-to-top button appears once the first visible row index exceeds 5, for
				// example when row 6 reaches the top.
				if(firstVisibleItem>5)
					topButton.setVisibility(View.VISIBLE);
				else
					topButton.setVisibility(View.INVISIBLE);
			}
		 });
		address_par.setVisibility(View.VISIBLE);
    	locationView.setVisibility(View.GONE);
		// The progress bar is shown and the icon hidden while the location request runs; both
		// views are handed to ToolUtil along with the text view to update.
		ToolUtil.startLocationForsearch(this,mLocationClient,mSharedPreferences,mLocationText,address_par,locationView);
	}
	
	private void readCategoryList() {
		
		DaoSession daoSession = BlueBerryApplication.getDaoSession(this);
		CategoryInfoDao categoryInfoDao = daoSession.getCategoryInfoDao();
		mCategoryList = categoryInfoDao.loadAll();
		
		// Group 0 is a synthetic "全部分类" entry, so category i from the database becomes group i+1.
		mCategoryEntity.groups.add(new ViewItem("全部分类", ""));
		LinkedList<ViewItem> dItem = new LinkedList<ViewItem>();  
		dItem.add(new ViewItem("全部", "all"));
		mCategoryEntity.children.put(0, dItem);
		
		for(int i = 0; i < mCategoryList.size(); i++) {
			CategoryInfo categoryInfo = mCategoryList.get(i);
			
			ViewItem item = new ViewItem();
			item.name = categoryInfo.getName();
			item.id = categoryInfo.getId();
			mCategoryEntity.groups.add(item);
			
			LinkedList<ViewItem> tItem = new LinkedList<ViewItem>();  
			// Child 0 of each group is "全部" carrying the parent id, so real subcategory j sits at
			// child j+1.
			tItem.add(new ViewItem("全部", item.id));
			
			for(int j = 0; j < categoryInfo.getCategorylist().size(); j++) {
				ViewItem item1 = new ViewItem();
				item1.name = ((SubCategory) categoryInfo.getCategorylist().get(j)).getName();
				item1.id = ((SubCategory) categoryInfo.getCategorylist().get(j)).getId();
				tItem.add(item1);
				
				if(mCurrentCategoryId.equals(item1.id)) {
					// For example, if the third subcategory (j=2) of the first category (i=0)
					// matches, the group position becomes 1 and the child position becomes 3.
					mCategoryEntity.groupSelectPosition = i+1;
					mCategoryEntity.childSelectPosition = j+1;
					mCurrentCategoryString = item1.name;
				}
			}
			mCategoryEntity.children.put(i+1, tItem);
			// A match on the parent id selects its group but leaves the child position untouched,
			// so whatever default ViewEntity holds applies.
			if(mCurrentCategoryId.equals(categoryInfo.getId())) {
				mCurrentCategoryString = categoryInfo.getName();
				mCategoryEntity.groupSelectPosition = i+1;
			}
		}
	}
	
	private void initListener() {
		mViewCategory.setOnSelectListener(new ViewDoubleColum.OnSelectListener() {
			
			@Override
			public void getValue(String showText, String id, boolean isParent) {
				onRefresh(mViewCategory, showText);
				
				
				// "all" is the child id of the synthetic "全部分类" group, and it maps to an empty id,
				// which means no category filter.
				if(id.equals("all")) {
					id = "";
				}
				mCurrentCategoryId = id;
				setTitleText(showText);
				mIsParent = isParent;
				showProgressDialog();
				getMerchandiseList(false);
			}
		});
		
		mViewSort.setOnSelectListener(new ViewSingleColumn.OnSelectListener() {
			
			@Override
			public void getValue(String showText, String id) {
				onRefresh(mViewSort, showText);
				
				// For example, "price:asc" gives order "price" and sort "asc", while "viewCount"
				// or "uploadtime" are sent as the order with sort "desc".
				if(id.startsWith("price")) {
					mCurrentOrder = "price";
					if(id.endsWith("desc")) {
						mCurrentSort = "desc";
					} else {
						mCurrentSort = "asc";
					}
				} else {
					mCurrentOrder = id;
					mCurrentSort = "desc";
				}
				showProgressDialog();
				getMerchandiseList(false);
			}
		});
		
		mViewFilter.setOnSelectListener(new ViewGrid.OnSelectListener() {
			
			@Override
			public void getValue(String showText,String id) {
				if(TextUtils.isEmpty(showText)) {
					showText = "不限";
				}
				onRefresh(mViewFilter, showText);
				
				if(id.equals("all-all")) {
					mStartGold = "";
					mEndGold = "";
				} else if(id.equals("0-my")) {
					
					// mInfoSharedPreference is assigned in getMerchandiseList, which onCreate
					// already ran. Without a stored user id, this branch shows a toast and returns
					// without reloading, although the tab title has already been changed.
					if(mInfoSharedPreference.getString("id", "").equals("")) {
						new LMToast(MerchandiseListActivity.this, "请登录...");
						return ;
					}
					mStartGold = "0";
					// The upper bound becomes the user's stored remaining total, or empty if none
					// is stored.
					mEndGold = mInfoSharedPreference.getString("remain_total", "");
					
				} else if(id.equals("100000-all")) {
					mStartGold = "100000";
					mEndGold = "";
				} else {
					// For example, "500-1000" has its dash at index 3, which gives start "500" and
					// end "1000".
					mStartGold = id.substring(0, id.indexOf("-"));
					mEndGold = id.substring(id.indexOf("-") + 1);
				}
				showProgressDialog();
				getMerchandiseList(false);
				
			}
		});
	}
	
	/**
	 * Closes the open drop-down and renames the tab only when the new text differs; a view not
	 * found among the tabs gives -1 and leaves all titles alone.
	 */
	private void onRefresh(View view , String showText) {
		mExpandTabView.onPressBack();
		int position = getPositon(view);
		if (position >= 0 && !mExpandTabView.getTitle(position).equals(showText)) {
			mExpandTabView.setTitle(showText, position);
		}
	}
	
	/**
	 * Compares by reference against mViewArray, so the index matches the tab order category, sort,
	 * filter.
	 */
	private int getPositon(View tView) {
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void onBackPressed() {
		// An open drop-down is closed first; the activity only finishes when onPressBack reports
		// false.
		if (!mExpandTabView.onPressBack()) {
			finish();
		}

	}

	@Override
	protected void onRefreshStateChanged(int mode, PullToRefreshBase refreshView) {
		// 1: reload the list, 2: load the next page
		if (mode == 1) {
			getMerchandiseList(false);
		} else if (mode == 2) {
			getMerchandiseList(true);
		}
	}

	
	/**
	 * Reads every filter field at call time, so each caller updates those fields before calling
	 * this.
	 */
	private void getMerchandiseList(boolean isLoadMore) {
		mInfoSharedPreference = getSharedPreferences("info",
				MODE_PRIVATE);
		// The city code comes from mSharedPreferences, which setupViews pointed at
		// "location_info".
		String cityCode = mSharedPreferences.getString("citycode", "");
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("keywords",mKeyWords);
		parameters.put("flagtype","");
		parameters.put("categoryId",mCurrentCategoryId);
		parameters.put("areaId",cityCode);
		parameters.put("order",mCurrentOrder);
		parameters.put("sort",mCurrentSort);
		parameters.put("score","");
		parameters.put("startgold",mStartGold);
		parameters.put("endgold",mEndGold);
		parameters.put("lat", mLat);
		parameters.put("lng", mLng);
		parameters.put("eventType", "7");
		
		// parentcategoryId is only sent when mIsParent is true; otherwise the key is left out
		// entirely.
		if(mIsParent) {
			parameters.put("parentcategoryId", "1");
		}

		getListData(isLoadMore, new CallBack<JSONObject>(){
			@Override
			public void onComplete(boolean isSuccess, JSONObject obj) {
				if(isSuccess) {
					String arrayStr = obj.getString("rows");
					List<MerchandiseInfo> tempList = JSONArray.parseArray(arrayStr,MerchandiseInfo.class);
					
					// A reload (isLoadMore false) empties the list even when the new page is
					// empty, which leads updateListView to show the no-data panel.
					if(!isLoadMore) {
						mMerchandiseList.clear();
					}
					if(tempList != null && tempList.size() != 0) {
						mMerchandiseList.addAll(tempList);
					}
					updateListView();
				}
				// Runs after both successful and unsuccessful completions.
				hideProgressDialog();
			}

			@Override
			public void onError(VolleyError error) {
				
			}}, Config.SEARCH_URL, parameters);
	}

	private void updateListView() {
		
		// An empty list hides the list container and shows the no-data panel. The keyword is
		// HTML-encoded before it is placed in the markup, so characters such as < appear
		// literally.
		if(mMerchandiseList != null && mMerchandiseList.size() < 1) {
			mNoDataLayout.setVisibility(View.VISIBLE);
			mContainerView.setVisibility(View.GONE);
			if(!TextUtils.isEmpty(mKeyWords)) {
				mNoDataTextTip.setText(Html.fromHtml("暂时没找到\"<font color=#F17408>" + TextUtils.htmlEncode(mKeyWords) + "</font>\"相关信息"));
			}
		} else {
			mNoDataLayout.setVisibility(View.GONE);
			mContainerView.setVisibility(View.VISIBLE);
		}
		
		// The adapter is created on the first update only; later updates change mMerchandiseList
		// in place and just notify the adapter.
		if (mAdapter == null) {
			mAdapter = new MerchandiseListAdapter(mContext, mMerchandiseList);
			setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.rightlayout:
			Intent intent = new Intent(mContext, SearchActivity.class);
			startActivity(intent);
			break;
		case R.id.leftlayout:
			finish();
			break;
		case R.id.byway:
			// Restarting with an empty category id and finishing this instance drops the keyword
			// and every filter choice.
			Intent mintent = new Intent(mContext, MerchandiseListActivity.class);
			mintent.putExtra("category_id", "");
			mContext.startActivity(mintent); 
			finish();
			break;
		case R.id.home_btn:
			Intent intent1 = new Intent(mContext, MainActivity.class);
			intent1.putExtra("index", 2);
			startActivity(intent1); 
			
			break;
		case R.id.top:
			mListView.setSelection(0);
			topButton.setVisibility(View.GONE);
			break;
		case R.id.locaiton_layout:
			startActivityForResult(new Intent(mContext, LocationActivity.class), 0);
			break;
		case R.id.location_icon:
			// Marks that the next location broadcast should reload the list.
			isresh = true;
			address_par.setVisibility(View.VISIBLE);
	    	locationView.setVisibility(View.GONE);
			ToolUtil.startLocationForsearch(this,mLocationClient,mSharedPreferences,mLocationText,address_par,locationView);
			break;	
		}
	}
	 private boolean isresh=false;
	 BroadcastReceiver mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(android.content.Context context, Intent intent) {

				// Coordinates are stored on every matching broadcast, but the list is reloaded
				// only when the location icon armed isresh, and the flag is then cleared.
				if (intent.getAction().equals("com.daltenix.blueberry1.CHANGE_CITY_FORSEARCH")) {

					mLat = intent.getStringExtra("mlat");
					mLng = intent.getStringExtra("mlng");
						if(isresh){
							isresh = false;
							getMerchandiseList(false);
						}
					
				}

			};
		};

		private void registerMonitor() {

			IntentFilter filter = new IntentFilter();
			filter.addAction("com.daltenix.blueberry1.CHANGE_CITY_FORSEARCH");
			registerReceiver(filter, mReceiver);
		}

		

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position,
			final long id) {
			// Positions 0 and 1 are not products; position 2 maps to list index 0, so for example
			// position 5 opens item 3.
			int ps=position-2;
			if(ps>=0)
			{
				Intent intent = new Intent(mContext, MerchandiseDetailActivity.class);
				intent.putExtra("id", mMerchandiseList.get(position-2).getId());
				startActivity(intent);
			}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles the location picker started with request code 0. An empty address leaves
		// everything unchanged, and the reload only happens when both lat and lng are non-empty.
		if(resultCode==1002) {
			if(!"".equals(data.getStringExtra("address"))){
				address = data.getStringExtra("address");
				mLocationText.setText(address);
			}else{
				return;
			}
			
			if(!"".equals(data.getStringExtra("lat")) && !"".equals(data.getStringExtra("lng"))){
				mLat = data.getStringExtra("lat");
				mLng = data.getStringExtra("lng");
				getMerchandiseList(false);
			}
		}
	};
	
	
}
