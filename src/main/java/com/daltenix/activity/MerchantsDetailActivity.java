/*
 * Shows one merchant's details as a list header above a list of that merchant's recommended items.
 * onCreate reads the merchant id from the intent. setupViews builds the header and requests the
 * detail. A successful detail response fills the header and then requests the first page of
 * recommendations. Later pulls either reload or append pages into mMerchandiseList, which a single
 * adapter wraps. mMerchantsEntity stays null until the detail arrives, so header actions that
 * depend on it do nothing or show a notice before then.
 */
package com.daltenix.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.daltenix.adapter.MRecommendListAdapter;
import com.daltenix.api.CallBack;
import com.daltenix.api.HttpRequest;
import com.daltenix.blueberry.R;
import com.daltenix.dao.RecommendInfo;
import com.daltenix.entity.MerchantsEntity;
import com.daltenix.util.Config;
import com.daltenix.util.LMImageLoader;
import com.daltenix.util.ToolUtil;
import com.daltenix.util.UmengShare;
import com.daltenix.util.ViewSizeStrench;
import com.daltenix.view.ImageTextView;
import com.daltenix.view.LMToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MerchantsDetailActivity extends BaseListActivity implements
		AdapterView.OnItemClickListener {
	String mMerchantsID;
	LinearLayout mHeaderView;
	LayoutInflater mInflater;
	ImageTextView mLocationView;
	ImageTextView mPhoneView;
	ImageTextView mTimeView;
	ImageTextView mWifiView;
	ImageTextView mPosView;
	ImageTextView mHuodongView;
	ImageTextView mTousuView;
	ImageTextView mHuanJinView;
	TextView mNameTextView;
	TextView mDistanceTextView;
	TextView mAddressTextView;
	ImageView mHeaderImage;
	/**
	 * Null until getDetail succeeds; the click handlers check it before use.
	 */
	MerchantsEntity mMerchantsEntity = null;
	LMImageLoader mImageLoader;

	/**
	 * Replaced by the intent's commentyid extra in onCreate and used only as the last segment of
	 * the share link.
	 */
	private String commentyid="";
	/**
	 * The adapter holds this same instance, so fetches change it in place and notifyDataSetChanged
	 * is enough to show the change.
	 */
	List<RecommendInfo> mMerchandiseList = new ArrayList<RecommendInfo>();
	MRecommendListAdapter mRecommendListAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMerchantsID = getIntent().getStringExtra("mid");
		// A missing id becomes an empty string, so the request parameter maps never carry null.
		if (TextUtils.isEmpty(mMerchantsID)) {
			mMerchantsID = "";
		}
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = new LMImageLoader(this);
		setContentView(R.layout.merchantsdetail_activity_layout);
		commentyid=getIntent().getStringExtra("commentyid");
		// Attaches an adapter over the still-empty list, so later fetches only need
		// notifyDataSetChanged.
		updateRecommendList();
	}

	public void setupViews() {
		super.setupViews();
		setTitleContent(R.drawable.selector_back_btn,
				R.drawable.mall_title_top_share_img, "商家信息");
		mHeaderView = (LinearLayout) mInflater.inflate(
				R.layout.merchants_header_layout, null);
		mLocationView = (ImageTextView) mHeaderView.findViewById(R.id.location);
		mLocationView.setOnClickListener(this);
		mPhoneView = (ImageTextView) mHeaderView.findViewById(R.id.phone);
		mPhoneView.setOnClickListener(this);
		mTimeView = (ImageTextView) mHeaderView.findViewById(R.id.time);
		mWifiView = (ImageTextView) mHeaderView.findViewById(R.id.wifi);
		mPosView = (ImageTextView) mHeaderView.findViewById(R.id.pos);
		mHuanJinView = (ImageTextView) mHeaderView.findViewById(R.id.huanjing);
		mHuanJinView.setOnClickListener(this);
		mHuodongView = (ImageTextView) mHeaderView.findViewById(R.id.huodong);
		mHuodongView.setOnClickListener(this);
		mTousuView = (ImageTextView) mHeaderView.findViewById(R.id.tousu);
		mTousuView.setOnClickListener(this);
		mHeaderImage = (ImageView) mHeaderView.findViewById(R.id.image);
		// The header image height is three quarters of the width returned by getWidth; for
		// example, 1080 gives 810.
		ViewSizeStrench.setHeight(mHeaderImage,
				ViewSizeStrench.getWidth(mContext) * 3 / 4);
		mNameTextView = (TextView) mHeaderView.findViewById(R.id.name);
		mDistanceTextView = (TextView) mHeaderView.findViewById(R.id.distance);
		mAddressTextView = (TextView) mHeaderView.findViewById(R.id.address);
		// The header is added as non-selectable, and onItemClick offsets positions to skip past
		// header rows.
		mListView.addHeaderView(mHeaderView, null, false);
		mListView.setOnItemClickListener(this);
		mListView.setSelector(R.drawable.selector_item);
		getDetail();
	}

	@Override
	protected void onRefreshStateChanged(int mode,
			PullToRefreshBase refreshView) {
		// Mode 1 refreshes, clearing the list on success, and mode 2 loads more, appending
		// results; any other mode is ignored.
		if (mode == 1) {
			getRecommendList(false);
		} else if (mode == 2) {
			getRecommendList(true);
		}

	}

	private void getDetail() {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("id", mMerchantsID);
		// Coordinates come from the location_info preferences, and an empty string is sent when
		// none are stored.
		initSharePreferences("location_info");
		parameters.put("lat", mSharedPreferences.getString("lat", ""));
		parameters.put("lng", mSharedPreferences.getString("lng", ""));
		parameters.put("eventType", "62");

		HttpRequest.getInstance(mContext).requestJSON(
				new CallBack<JSONObject>() {
					@Override
					public void onComplete(boolean isSuccess, JSONObject arg1) {
						hideProgressDialog();
						if (isSuccess) {
							// The whole response is mapped onto MerchantsEntity, then the header
							// is filled and recommendations are requested, so the list is fetched
							// only after the detail is known.
							mMerchantsEntity = JSONObject.parseObject(
									arg1.toString(), MerchantsEntity.class);
							updateInfo();
							getRecommendList(false);
							hideProgressDialog();
							return;
						}
						// On failure, the server's msg text is shown when present; otherwise
						// nothing is shown.
						if (arg1 != null
								&& !TextUtils.isEmpty(arg1.getString("msg"))) {
							new LMToast(mContext, arg1.getString("msg"));
						}
					}

					@Override
					public void onError(VolleyError error) {
						hideProgressDialog();
					}
				}, Config.STORELIST_URL, parameters);

	}

	private void getRecommendList(final boolean isLoadMore) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("id", mMerchantsID);
		parameters.put("eventType", "63");

		getListData(isLoadMore, new CallBack<JSONObject>() {
			@Override
			public void onComplete(boolean isSuccess, JSONObject arg1) {
				if (isSuccess) {
					String arrayStr = arg1.getString("rows");
					List<RecommendInfo> tempList = JSONArray.parseArray(
							arrayStr, RecommendInfo.class);

					// A refresh discards old rows before adding the new page, while load-more
					// keeps them. A missing or empty rows array adds nothing but still notifies
					// the adapter.
					if (!isLoadMore) {
						mMerchandiseList.clear();
					}
					if (tempList != null && tempList.size() != 0) {
						mMerchandiseList.addAll(tempList);
					}
					updateRecommendList();

				}
			}

			@Override
			public void onError(VolleyError error) {
			}
		}, Config.PROVIDER_URL, parameters, 4);
	}

	private void updateInfo() {
		mImageLoader.loadImage(this, mHeaderImage,
				Config.image_host + mMerchantsEntity.getImagePath());
		mNameTextView.setText(mMerchantsEntity.getName());
		mAddressTextView.setText(mMerchantsEntity.getAddress());
		try {
			// Distance is rounded half-up to one decimal. For example, 3.46 shows as 3.5, and 5.04
			// rounds to 5.0 and still shows its value. 5.06 rounds to 5.1 and shows the over-five
			// label instead. Any parse failure lands in the catch and shows zero.
			BigDecimal bd = new BigDecimal(mMerchantsEntity.getDis()).setScale(1,
					BigDecimal.ROUND_HALF_UP);
			if (Double.parseDouble(bd.toString()) > 5) {
				mDistanceTextView.setText(">5公里");
			} else {
				mDistanceTextView.setText(bd.toString() + "公里");
			}

		} catch (Exception e) {
			mDistanceTextView.setText("0公里");
		}
		
		
		
		
		mPhoneView.setText(mMerchantsEntity.getTelephone());
		
		// The complaint line keeps its layout text unless the entity carries a non-empty phone.
		if(mMerchantsEntity.phone!=null&&!"".equals(mMerchantsEntity.phone)){
			mTousuView.setText("投诉电话: "+mMerchantsEntity.phone);
		}
		
		
		mTimeView.setText("营业时间: "+mMerchantsEntity.getOpenTime());
		// Only values other than 1 change the wifi and POS items; with 1, the layout's defaults
		// stay.
		if (!mMerchantsEntity.getIswifi().equals("1")) {
			mWifiView.setImageSrc(R.drawable.m_wifi_disable);
			mWifiView.setText("不支持WIFI");
		}
		if (!mMerchantsEntity.getIscard().equals("1")) {
			mPosView.setImageSrc(R.drawable.m_pos_disable);
			mPosView.setText("不支持POS刷卡");
		}
	}

	private void updateRecommendList() {
		if (mRecommendListAdapter == null) {
			mRecommendListAdapter = new MRecommendListAdapter(mContext,
					mMerchandiseList);
			mListView.setAdapter(mRecommendListAdapter);
		} else {
			mRecommendListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the number chooser only once details are loaded and a telephone is set; an empty
		// telephone shows a toast instead.
		case R.id.phone:
			if (mMerchantsEntity != null)

			{
				String phone = mMerchantsEntity.getTelephone();
				if (TextUtils.isEmpty(phone)) {
					new LMToast(mContext, "暂无联系电话");

				} else {
					showPhoneDialog();
				}
			}
			break;
		case R.id.location:
			if (mMerchantsEntity != null) {
				ToolUtil.startNavi(mContext, mMerchantsEntity.getLat(),
						mMerchantsEntity.getLng(),
						mMerchantsEntity.getAddress());
			}
			break;
		case R.id.huanjing:
			// Needs only the merchant id, so it works even before the detail has loaded.
			Intent shopIntent=new Intent(mContext, StoreInfoActivity.class);
			shopIntent.putExtra("id", mMerchantsID);
			mContext.startActivity(shopIntent);
			break;
		case R.id.huodong:
			if (mMerchantsEntity != null) {
				// An empty getUserided value shows a toast. Otherwise the value is compared with
				// the id in the info preferences. On a match, ActionBusinessInfoActivity opens
				// when usertype is 4 and ActionProviderInfoActivity opens otherwise. On a
				// mismatch, LookOrdinaryInfoActivity opens for that id.
				if (TextUtils.isEmpty(mMerchantsEntity.getUserided())) {
					Toast.makeText(mContext, "此商家还没有发起活动", Toast.LENGTH_LONG)
							.show();
				} else {
					SharedPreferences sharedPreferences = this.getSharedPreferences("info", ToolUtil.getSharePreferenceMode());
					if(mMerchantsEntity.getUserided().equals(sharedPreferences.getString("id", "")))
					{
						//用户自己
						if(sharedPreferences.getString("usertype", "").equals("4"))
						{
							mContext.startActivity(new Intent(mContext, ActionBusinessInfoActivity.class).putExtra("uid", sharedPreferences.getString("id", "")));
						}else {
							mContext.startActivity(new Intent(mContext, ActionProviderInfoActivity.class));
						}
					}else {
						//其他人的
						Intent intent=new Intent(mContext, LookOrdinaryInfoActivity.class);
						intent.putExtra("uid", mMerchantsEntity.getUserided());
						mContext.startActivity(intent);
					}
				}
			}
			break;
		case R.id.tousu:
			// Dials the entity's phone when it is loaded and non-empty, and the fixed number
			// otherwise, including before the detail arrives.
			if (mMerchantsEntity != null && mMerchantsEntity.phone!=null&&!"".equals(mMerchantsEntity.phone)) {
				ToolUtil.callPhone(mContext, mMerchantsEntity.phone);
			}else {
				
				ToolUtil.callPhone(mContext,"4000000000");
			}
			break;
		case R.id.leftlayout:
			finish();
			break;
		case R.id.rightlayout:
			if (mMerchantsEntity != null) {
				// The shared image list is static, so it is cleared before this merchant's image
				// is added; the share text and link are built from the merchant id and commentyid.
				UmengShare.imagePath.clear();
				UmengShare.imagePath.add(Config.image_host + mMerchantsEntity.imagePath);
				UmengShare.showShareUI(this, mMerchantsEntity.name+"诚邀你来蓝莓免费体验特色商品"+"http://www.mall.example/wapmall/stordetail/"+mMerchantsID+"/"+commentyid, Config.image_host + mMerchantsEntity.imagePath
						,mMerchantsEntity.name, "http://www.mall.example/wapmall/stordetail/"+mMerchantsID+"/"+commentyid,mMerchantsEntity.name+"诚邀你来蓝莓免费体验特色商品"+"http://www.mall.example/wapmall/stordetail/"+mMerchantsID+"/"+commentyid,Config.image_host + mMerchantsEntity.imagePath,false,false);
			} else {
				new LMToast(mContext, "没获取到数据，暂时不能执行该操作!!");
			}
			break;

		default:
			break;
		}
	}

	/** 存放电话号码的数组 **/
	CharSequence[] phoneItems;
	/** 拨打电话的对话框 **/
	private AlertDialog.Builder phoneMalertDialog;

	/** 显示拨打电话对话框 **/
	private void showPhoneDialog() {
		// Splits the telephone on the first separator kind found, checked in this order:
		// full-width comma, comma, enumeration comma, slash. For example, "111,222" gives two
		// choices, and a value with no separator becomes a single choice.
		if (mMerchantsEntity.getTelephone() != null) {
			if (mMerchantsEntity.getTelephone().contains("，")) {
				phoneItems = mMerchantsEntity.getTelephone().split("，");
			} else if (mMerchantsEntity.getTelephone().contains(",")) {
				phoneItems = mMerchantsEntity.getTelephone().split(",");
			} else if (mMerchantsEntity.getTelephone().contains("、")) {
				phoneItems = mMerchantsEntity.getTelephone().split("、");
			} else if (mMerchantsEntity.getTelephone().contains("/")) {
				phoneItems = mMerchantsEntity.getTelephone().split("/");
			} else if (mMerchantsEntity.getTelephone() != null
					&& !mMerchantsEntity.getTelephone().equals("")) {
				phoneItems = new CharSequence[] { mMerchantsEntity
						.getTelephone() };
			}
		}

		phoneMalertDialog = new AlertDialog.Builder(mContext);
		phoneMalertDialog.setTitle("请选择要拨打的电话");
		// The first number is preselected, and tapping any entry dials it immediately through the
		// listener below.
		phoneMalertDialog.setSingleChoiceItems(phoneItems, 0,
				mphonealertdialoglistener);
		phoneMalertDialog.show();
	}

	/********************* 拨打电话 ***************************/
	// 拨打电话的对话框事件监听
	private DialogInterface.OnClickListener mphonealertdialoglistener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			// whichButton is the tapped item's index into phoneItems as built by the latest
			// showPhoneDialog call.
			ToolUtil.callPhone(mContext, phoneItems[whichButton].toString());
			dialog.dismiss();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions below 2 are ignored, and position 2 maps to index 0 of mMerchandiseList.
		int pos = position - 2;
		if (pos >= 0) {
			Intent intent = new Intent(mContext,
					MerchandiseDetailActivity.class);
			intent.putExtra("id", mMerchandiseList.get(pos).getId());
			startActivity(intent);
			return;
		}
	}
}
