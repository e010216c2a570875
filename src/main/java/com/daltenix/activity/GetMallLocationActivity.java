/*
 * Lets the user fix a shop's coordinates on a Baidu map and send them either as a new shop record
 * or as a correction to an existing one. When the network is up, onCreate wires the bottom panels
 * and the shop popup, requests the shop list, and starts a location client. On the first fix, the
 * listener centres the map, drops markers, stores lat/lng in fields, preferences and Config, then
 * stops the client. Map taps and popup picks overwrite lat and lng, so the last of these is what
 * gets sent. Picking a shop through PeixunSureActivity fills pxinfo, which the correction dialog
 * later reads.
 */
package com.daltenix.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.daltenix.api.CallBack;
import com.daltenix.api.HttpRequest;
import com.daltenix.bean.ProviderLocationBean;
import com.daltenix.blueberry.R;
import com.daltenix.entity.PeixunSJInfo;
import com.daltenix.util.Config;
import com.daltenix.util.ToolUtil;
import com.daltenix.view.LMToast;
import com.daltenix.view.twodimcodeview.PeixunSureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetMallLocationActivity extends BaseActivity {
	
	private static final int GET_LOCATION_CODE = 0x0200;
	MapView mMapView;

	BaiduMap mBaiduMap;
	/**
	 * Registered with mLocClient in onCreate; its callback does all the first-fix handling.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * 定位SDK的核心类
	 */
	LocationClient mLocClient;
	BitmapDescriptor mCurrentMarker;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	/**
	 * Gates the listener so only one fix is handled per start; the relocate button sets it back to
	 * true before restarting the client.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	private TextView shop_address_edit;
	private TextView check_location_text;
	private ImageView back_img;
	private ImageView relocation_img;

	/**
	 * 0.0 means no point chosen yet. A location fix, a map tap or a popup pick overwrites both,
	 * and the collect and correct requests send whatever is here.
	 */
	private double lat = 0.0, lng = 0.0;// 纬度，经度
	/**
	 * Holds the address of the shop returned by the picker activity.
	 */
	private String address = "";
	
	private LinearLayout collect_layout;
	private TextView check_confirm_btn_text, check_shop_name_text,
			check_shop_address_text;
	private LinearLayout collect_check_layout, check_layout;
	private ImageView collect_cancel_btn_img;
	private TextView collect_confirm_btn_text;
	private EditText collect_shop_name_edit, collect_shop_address_edit;

	private View vPopWindow;  
	private ListView typeListView; 
	private PopupWindow popWindow ;   
	/**
	 * Backs typeAdapter and the popup's item clicks. getCheckListData replaces the reference
	 * instead of mutating the list, which works because the adapter reads this field on every
	 * call.
	 */
	private List<ProviderLocationBean> providerLocationBeanArrayList = new ArrayList<ProviderLocationBean>();
	typeAdapter typeAdapter_2 = new typeAdapter();
	/**
	 * Filled from the shop picked in the popup; pro_lat and pro_lng are parsed with
	 * Double.parseDouble, so they must hold numeric text.
	 */
	private String pro_id = "", pro_address = "", pro_lat = "", pro_lng = "";

	private boolean mIsGpsEnable = false;
	
	
	private Animation operatingAnim;
	
	/**
	 * Preferences file that supplies the user id sent with the shop-list request.
	 */
	private SharedPreferences info;

	/**
	 * 当某个 Activity 第一次被创建的时候调用 onCreate() 方法。
	 * onCreate() 执行且仅执行一次，当 Activity 重新再被启动则直接从内存中读取。
	 */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.get_mall_location_layout);
		// Rotation played on relocation_img while a relocation runs; the listener clears it once a
		// fix is handled.
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		info = getSharedPreferences("info",Context.MODE_MULTI_PROCESS);

		
		// Offline, only a toast is shown and nothing below runs, so mBaiduMap, mLocClient and the
		// bottom-panel views stay null; onDestroy null-checks the first two for this reason.
		if(!ToolUtil.verifyNetwork(this)){
			new LMToast(this,"网络未连接，无法定位");
		}else{
			initCollectBottomView();
			showPopWindow();
			//获取采集商家信息
			getCheckListData();
			
			// 地图初始化
			mBaiduMap = mMapView.getMap();
			// Starts at zoom 19; the first fix only moves the centre, keeping this zoom.
			mBaiduMap.setMapStatus(MapStatusUpdateFactory
					.newMapStatus(new MapStatus.Builder().zoom(19).build()));
			
			initSharePreferences("location_info");
			mBaiduMap.setMyLocationEnabled(true);
			// 定位初始化
			mLocClient = new LocationClient(this);
			mLocClient.registerLocationListener(myListener);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(false);// 不打开gps
			option.setCoorType("bd09ll"); // 设置坐标类型
			// Requests a fix every 50000 ms, but the listener stops the client after the first fix
			// it handles.
			option.setScanSpan(50000);
			option.setAddrType("all");
			mLocClient.setLocOption(option);
			mLocClient.start();
			
			// A tap replaces every overlay with one marker at the tapped point and makes that
			// point the coordinates to send.
			mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
				public boolean onMapPoiClick(MapPoi poi) {
					return false;
				}
				public void onMapClick(LatLng point) {
					// Removes earlier markers, including both placed by the location fix.
					mBaiduMap.clear();
					BitmapDescriptor bitmap = BitmapDescriptorFactory
							.fromResource(R.drawable.location_icon);
					//构建MarkerOption，用于在地图上添加Marker
					OverlayOptions option = new MarkerOptions()
					.position(point)
					.icon(bitmap);
					//在地图上添加Marker，并显示
					mBaiduMap.addOverlay(option);
					lat = point.latitude;
					lng = point.longitude;
					GeoCoder coder = GeoCoder.newInstance();
					ReverseGeoCodeOption reverseCode = new ReverseGeoCodeOption();
					ReverseGeoCodeOption result = reverseCode.location(point);
					coder.reverseGeoCode(result);
					coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
								public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
									
							}

							public void onGetGeoCodeResult(GeoCodeResult arg0) {

							}
						});

				}
			});

			// Registered only on the online path, so these controls do nothing when the activity
			// opened offline.
			check_location_text.setOnClickListener(this);
			back_img.setOnClickListener(this);
			relocation_img.setOnClickListener(this);
		}
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Returns the bottom area to the collect/check chooser and hides the correction panel
		// shown after a shop is picked.
		case R.id.collect_cancel_btn_img:
			collect_layout.setVisibility(View.GONE);
			collect_check_layout.setVisibility(View.VISIBLE);
			collect_cancel_btn_img.setVisibility(View.GONE);
			check_layout.setVisibility(View.GONE);
			break;
		case R.id.collect_confirm_btn_text:
			if(!ToolUtil.verifyNetwork(this)){
				new LMToast(this, "网络未连接");
			}else {
				// Both values must differ from exactly 0.0; a fix at 31.2, 121.5 passes, while the
				// untouched initial 0.0 shows the relocate toast.
				if (lat != 0.0 && lng != 0.0) {
					showProgressDialog("商家坐标信息发送中.....");
					firstCollectProviderLocation(
							collect_shop_name_edit.getText().toString(),
							collect_shop_address_edit.getText().toString());
				} else {
					new LMToast(this, "请重新定位");
				}
			}
			break;
			
		case R.id.back_img:
			GetMallLocationActivity.this.finish();
			break;
			
		case R.id.relocation_img:
			if(!ToolUtil.verifyNetwork(this)){
				new LMToast(this, "网络未连接");
			}else {
				// Resetting the flag before start() makes the listener treat the next fix as a
				// first fix: it recentres, re-marks and rewrites lat/lng.
				isFirstLoc = true;
				relocation_img.startAnimation(operatingAnim);
				// Rebuilds the same options used in onCreate before restarting the client that the
				// listener stopped.
				LocationClientOption option = new LocationClientOption();
				option.setOpenGps(false);// 不打开gps
				option.setCoorType("bd09ll"); // 设置坐标类型
				option.setScanSpan(50000);
				option.setAddrType("all");
				mLocClient.setLocOption(option);
				mLocClient.start();
			}
			
			break;

		case R.id.check_confirm_btn_text:
			//修正商家信息
			if(!ToolUtil.verifyNetwork(this)){
				new LMToast(this, "网络未连接");
			}else {
				// The dialog's confirm sends pxinfo.id, and pxinfo is set only in
				// onActivityResult, so a shop must be picked first.
				showExitGameAlert();
			}
			
			break;
			//选择店铺
		case R.id.check_location_text:
			Intent intent = new Intent(mContext,PeixunSureActivity.class);
			// The reply is recognised in onActivityResult by resultCode 1000, not by this request
			// code.
			startActivityForResult(intent, 1000);
			break;

		default:
			break;
		}

	}

	/**
	 * Builds the shop popup once; picking a row fills the check panel, marks the shop's stored
	 * position and makes it the point to send.
	 */
	private void showPopWindow() {
		vPopWindow = LayoutInflater.from(this).inflate(R.layout.get_location_shop_item, null, false);
		typeListView = ((ListView) vPopWindow.findViewById(R.id.type_listview));
		typeListView.setAdapter(typeAdapter_2);
		typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes providerLocationBeanArrayList, the same list the adapter
				// renders.
				check_shop_name_text.setText(providerLocationBeanArrayList
						.get(position).getNickname());
				check_shop_address_text
						.setText(providerLocationBeanArrayList.get(position)
								.getAddress());
				pro_id = providerLocationBeanArrayList.get(position).getId();
				pro_address = providerLocationBeanArrayList.get(position)
						.getAddress();
				pro_lat = providerLocationBeanArrayList.get(position).getLat();
				pro_lng = providerLocationBeanArrayList.get(position).getLng();
				popWindow.dismiss();
				

				mBaiduMap.clear();
				BitmapDescriptor bitmap = BitmapDescriptorFactory
						.fromResource(R.drawable.location_icon);
				//构建MarkerOption，用于在地图上添加Marker
				LatLng point = new LatLng(Double.parseDouble(pro_lat),Double.parseDouble(pro_lng));
				OverlayOptions option = new MarkerOptions()
				.position(point)
				.icon(bitmap);
				//在地图上添加Marker，并显示
				mBaiduMap.addOverlay(option);
				lat = Double.parseDouble(pro_lat);
				lng = Double.parseDouble(pro_lng);
				GeoCoder coder = GeoCoder.newInstance();
				ReverseGeoCodeOption reverseCode = new ReverseGeoCodeOption();
				ReverseGeoCodeOption result = reverseCode.location(point);
				coder.reverseGeoCode(result);
			}
		});
		// A background drawable plus focusable and outside-touchable lets a tap outside the popup
		// dismiss it.
		popWindow = new PopupWindow(vPopWindow, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
	}

	/**
	 * Receives fixes from mLocClient and acts only on the first one after each start.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			Log.i("GetMallLocationActivity", "==onReceiveLocation===");
			// map view 销毁后不再处理新接收的位置
			if (location == null || mMapView == null)
				return;
			if(isFirstLoc){
				mBaiduMap.clear();
				Log.i("GetMallLocationActivity", "==isFirstLoc===");

				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);

				BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.location_icon);
				// 构建MarkerOption，用于在地图上添加Marker
				LatLng point = ll;
				OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
				// 在地图上添加Marker，并显示
				mBaiduMap.addOverlay(option);
				
				// 再添加一个可拖动的 marker
				OverlayOptions options = new MarkerOptions().position(point).icon(bitmap).zIndex(9).draggable(true);
				// Dragging this marker changes nothing here; only fixes, map taps and popup picks
				// write lat and lng.
				Marker marker = (Marker) mBaiduMap.addOverlay(options);
				
				lat = location.getLatitude();
				lng = location.getLongitude();
				// Writes the fix as strings, e.g. 31.2 becomes "31.2", through mSharedPreferences;
				// commit writes synchronously before the static Config fields are updated.
				SharedPreferences.Editor editor = mSharedPreferences.edit();
				editor.putString("lat", String.valueOf(lat));
				editor.putString("lng", String.valueOf(lng));
				editor.commit();
				Config.lat = lat;
				Config.lng = lng;
				GeoCoder coder = GeoCoder.newInstance();
				ReverseGeoCodeOption reverseCode = new ReverseGeoCodeOption();
				ReverseGeoCodeOption result = reverseCode.location(point);
				coder.reverseGeoCode(result);
				Log.i("GetMallLocationActivity", "==重新定位=result==");
				
				System.out.println("========latitudelatitude==========="+location.getAddrStr());
				// Ends the spin and the client after one handled fix; the relocate button is the
				// only way to request another.
				relocation_img.clearAnimation();
				mLocClient.stop();
				coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
							public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
								System.out.println("========latitudelatitude==========="+result.getAddress());
							}

							public void onGetGeoCodeResult(GeoCodeResult arg0) {

							}
				});
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
			
		}
	}

	 /**
	  * Forwards the pause to the map view, as the Baidu MapView needs its lifecycle calls.
	  */
	 @Override  
	    protected void onPause() {  
	        mMapView.onPause();  
	        super.onPause();  
	    }  
	 
	/**
	 * Finds the views, including mMapView, which onCreate's online branch and the onResume/onPause
	 * calls dereference, so it must have run before them.
	 */
	@Override
	public void setupViews() {
		shop_address_edit = (TextView) findViewById(R.id.shop_address_edit);
		check_location_text = (TextView) findViewById(R.id.check_location_text);
		back_img = (ImageView)findViewById(R.id.back_img);
		relocation_img = (ImageView)findViewById(R.id.relocation_img);

		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		// 地图初始化
		mMapView = (MapView) findViewById(R.id.bmapView);
	}

	@Override  
    protected void onResume() {  
        mMapView.onResume();  
        super.onResume();  
    }  
	
	/**
	 * The null checks cover the offline path, where the client and map were never created.
	 */
	@Override
	protected void onDestroy() {
		//退出时销毁定位 
		if (mLocClient != null) {
			mLocClient.stop(); 
		}
		// 关闭定位图层
		if (mBaiduMap != null) {
			mBaiduMap.setMyLocationEnabled(false);
		}
		mMapView.onDestroy();
		// Nulling the view makes the location listener ignore any fix delivered after this.
		mMapView = null;
		super.onDestroy();
	}


	/**
	 * Runs only on the online path; the bottom panels and their buttons stay unfound when offline.
	 */
	private void initCollectBottomView() {
		collect_layout = (LinearLayout) findViewById(R.id.collect_layout);
		check_confirm_btn_text = (TextView) findViewById(R.id.check_confirm_btn_text);
		check_layout = (LinearLayout) findViewById(R.id.check_layout);
		collect_check_layout = (LinearLayout) findViewById(R.id.collect_check_layout);
		collect_cancel_btn_img = (ImageView) findViewById(R.id.collect_cancel_btn_img);
		collect_shop_name_edit = (EditText) findViewById(R.id.collect_shop_name_edit);
		collect_shop_address_edit = (EditText) findViewById(R.id.collect_shop_address_edit);
		collect_confirm_btn_text = (TextView) findViewById(R.id.collect_confirm_btn_text);
		check_shop_name_text = (TextView) findViewById(R.id.check_shop_name_text);
		check_shop_address_text = (TextView) findViewById(R.id.check_shop_address_text);

		collect_cancel_btn_img.setOnClickListener(this);
		check_confirm_btn_text.setOnClickListener(this);
		collect_confirm_btn_text.setOnClickListener(this);
	}

	/**
	 * 商家信息获取
	 */
	private void getCheckListData() {
		Map<String, String> parameters = new HashMap<String, String>();
		// The user id falls back to an empty string when the "info" preferences hold none;
		// eventType is sent as "75".
		parameters.put("userId", info.getString("id", ""));
		parameters.put("eventType", "75");
		HttpRequest.getInstance(this).requestJSON(new CallBack<JSONObject>() {
			@Override
			public void onComplete(boolean isSuccess, JSONObject obj) {
				if (isSuccess) {
					// Replaces the shown list with the server's "list" array. The first shop
					// pre-fills the check panel, but only its id is stored; pro_lat and pro_lng
					// are set by a popup pick.
					providerLocationBeanArrayList = (List<ProviderLocationBean>) JSONArray
							.parseArray(obj.getString("list"),ProviderLocationBean.class);
					if (providerLocationBeanArrayList != null
							&& providerLocationBeanArrayList.size() > 0) {
						check_shop_name_text
								.setText(providerLocationBeanArrayList.get(0)
										.getNickname());
						check_shop_address_text
								.setText(providerLocationBeanArrayList.get(0)
										.getAddress());
						pro_id = providerLocationBeanArrayList.get(0).getId();
						// Makes the popup list redraw from the new reference.
						typeAdapter_2.notifyDataSetChanged();
					}
				}
			}
			@Override
			public void onError(VolleyError error) {

			}
		}, Config.CHECK_PROVIDER_URL, parameters);
	}

	/**
	 * 商家信息首次采集
	 */
	private void firstCollectProviderLocation(String name, String address) {
		Map<String, String> parameters = new HashMap<String, String>();
		// Sends the current fields as text, so whichever source last wrote lat/lng decides the
		// submitted point; eventType is "74".
		parameters.put("lat", String.valueOf(lat));
		parameters.put("lng", String.valueOf(lng));
		parameters.put("name", name);
		parameters.put("address", address);
		parameters.put("eventType", "74");
		HttpRequest.getInstance(this).requestJSON(new CallBack<JSONObject>() {
			@Override
			public void onComplete(boolean isSuccess, JSONObject obj) {
				// The progress dialog opened by the caller is hidden on every result. On success
				// the activity then closes.
				hideProgressDialog();
				if (isSuccess) {
					new LMToast(GetMallLocationActivity.this, "商家坐标信息采集完成");
					finish();
				} else {
					new LMToast(GetMallLocationActivity.this, "商家坐标信息发送失败");
				}
			}
			
			@Override
			public void onError(VolleyError error) {
				hideProgressDialog();
				new LMToast(GetMallLocationActivity.this, "商家坐标信息发送失败");
			}
		}, Config.COLLECT_PROVIDER_LOCATION_URL, parameters);
	}

	/**
	 * 商家信息修正
	 */
	private void updateProviderLocation(String id) {
		// Both coordinates must be strictly positive: 31.23, 121.47 passes, while 51.5, -0.12 or
		// an unset 0.0 is refused with a toast.
		if(lat <= 0 || lng <= 0){
			new LMToast(this, "信息不完整，请尝试重新定位");
		}else{
			Map<String, String> parameters = new HashMap<String, String>();
			SharedPreferences info = getSharedPreferences("info", ToolUtil.getSharePreferenceMode());
			parameters.put("id", id);
			// lat+"" gives the same text as String.valueOf(lat), e.g. "31.23".
			parameters.put("lat", lat+"");
			parameters.put("lng", lng+"");
			parameters.put("userId",info.getString("id", ""));
			parameters.put("eventType", "76");
			HttpRequest.getInstance(this).requestJSON(new CallBack<JSONObject>() {
				@Override
				public void onComplete(boolean isSuccess, JSONObject obj) {
					// Only a successful reply shows the toast, hides the progress dialog and
					// closes the screen.
					if (isSuccess) {
						new LMToast(GetMallLocationActivity.this, "商家坐标信息确认完成");
						hideProgressDialog();
						finish();
					}
				}
				@Override
				public void onError(VolleyError error) {

				}
			}, Config.UPDATE_PROVIDER_LOCATION_URL, parameters);
		}
	}

	/**
	 * Reads providerLocationBeanArrayList on every call, so a replaced list appears after
	 * notifyDataSetChanged.
	 */
	class typeAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return providerLocationBeanArrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return providerLocationBeanArrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when no recycled view is offered and caches its TextView in a
			// holder, avoiding findViewById on reused rows.
			if (convertView == null) {
				convertView = LayoutInflater.from(GetMallLocationActivity.this).inflate(
						R.layout.shop_location_item, null);
				holder = new ViewHolder();
				holder.action_text = (TextView) convertView.findViewById(R.id.action_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.action_text.setText(providerLocationBeanArrayList
					.get(position).getNickname());
			return convertView;
		}

		class ViewHolder {
			private TextView action_text;
		}
	}
	
	
	/**
	 * 判断GPS是否打开
	 */
	private boolean isGpsEnable(){
		// Answers from the system LocationManager whether the GPS provider is switched on.
		LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		boolean ok = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
		return ok;
	}


	/**
	 *  打开GPS设置页面
	 *  @param context
	 */
	public static final void openGPS(Context context) {
		// FLAG_ACTIVITY_NEW_TASK lets this start from any Context, not only an Activity.
		Intent i = new Intent();
		i.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		try {
			context.startActivity(i);
		} catch (ActivityNotFoundException ex) {
			// location settings not found, fall back to the general settings
			i.setAction(Settings.ACTION_SETTINGS);
			
			try {
				context.startActivity(i);
			} catch (Exception e) {}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Accepts any reply whose resultCode is 1000; data must then carry a PeixunSJInfo under
		// "info", or the cast and field reads fail.
		if (resultCode == 1000) {
			pxinfo = (PeixunSJInfo) data.getSerializableExtra("info");
			
			// Switches the bottom area from the collect form to the correction panel.
			collect_layout.setVisibility(View.GONE);
			collect_check_layout.setVisibility(View.GONE);
			collect_cancel_btn_img.setVisibility(View.VISIBLE);
			check_layout.setVisibility(View.VISIBLE);
			
			check_shop_name_text.setText(pxinfo.nickname);
			// The address fills both the collect form and the check panel.
			collect_shop_address_edit.setText(pxinfo.address);
			check_shop_address_text.setText(pxinfo.address);
			address = pxinfo.address;
		}
	}
	
	private void showExitGameAlert() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		// show() runs before setContentView so the custom layout replaces the dialog's own content
		// once its window exists.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.collect_dialog_layout);
		// The cancel_btn view only dismisses the dialog.
		ImageButton ok = (ImageButton)window.findViewById(R.id.cancel_btn);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		
		TextView hint_tv = (TextView)window.findViewById(R.id.hint_tv);
		hint_tv.setText("确认纠正并开始培训？");
		window.findViewById(R.id.confirm_btn).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						dlg.dismiss();
						// Dismisses first, then sends the correction for the shop picked in
						// onActivityResult.
						updateProviderLocation(pxinfo.id);
					}
				});
	}
	
	/**
	 * Stays null until a shop is returned by the picker activity.
	 */
	private PeixunSJInfo pxinfo = null;
}
