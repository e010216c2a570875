/*
 * Lets the user pick a point on a map and returns its coordinates and address. setupViews starts a
 * location client. The first fix stops it, centres the map there and selects that point, and later
 * map taps select other points. Each selection replaces the marker and starts a reverse geocode
 * that fills mAddress. Confirm returns lat, lng and address as strings with result code 1002.
 */
package com.daltenix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.daltenix.blueberry.R;
import com.daltenix.view.LMToast;

/**
 * 在地图上选取位置：先定位到当前位置，点地图改选，确定后返回 lat、lng、address(resultCode 1002)
 */
public class LocationActivity extends BaseActivity implements BDLocationListener, BaiduMap.OnMapClickListener,
		OnGetGeoCoderResultListener {

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private LocationClient mLocClient;
	private GeoCoder mGeoCoder;
	private TextView mAddressText;
	/**
	 * Set as soon as a point is chosen, before its address arrives, so mPoint and mAddress can
	 * briefly refer to different points.
	 */
	private LatLng mPoint;
	private String mAddress = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_activity_layout);
	}

	@Override
	public void setupViews() {
		setTitleContent(R.drawable.selector_back_btn, 0, "选择位置");
		mAddressText = (TextView) findViewById(R.id.address);
		findViewById(R.id.confirm_btn).setOnClickListener(this);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setOnMapClickListener(this);
		mGeoCoder = GeoCoder.newInstance();
		mGeoCoder.setOnGetGeoCodeResultListener(this);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(this);
		mLocClient.start();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Stopped after the first fix, so later updates cannot move the selection away from a
		// point the user tapped.
		mLocClient.stop();
		LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(point));
		choose(point);
	}

	@Override
	public void onMapClick(LatLng point) {
		choose(point);
	}

	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		// Returning false leaves POI taps unhandled here; choosing a point goes only through
		// onMapClick and the first fix.
		return false;
	}

	private void choose(LatLng point) {
		mPoint = point;
		// Clearing first keeps at most one marker on the map.
		mBaiduMap.clear();
		mBaiduMap.addOverlay(new MarkerOptions().position(point)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_icon)));
		mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(point));
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// The address shown and returned is whatever the most recent reverse geocode reported.
		mAddress = result.getAddress();
		mAddressText.setText(mAddress);
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.leftlayout:
			finish();
			break;
		case R.id.confirm_btn:
			// Confirm is refused until a point is chosen and a non-empty address has come back for
			// it.
			if (mPoint == null || TextUtils.isEmpty(mAddress)) {
				new LMToast(this, "请在地图上选择位置");
				break;
			}
			Intent intent = new Intent();
			intent.putExtra("lat", String.valueOf(mPoint.latitude));
			intent.putExtra("lng", String.valueOf(mPoint.longitude));
			intent.putExtra("address", mAddress);
			setResult(1002, intent);
			finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		// The MapView is passed resume, pause and destroy so it follows the activity's lifecycle.
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Stopped again here in case no fix ever arrived to stop it earlier.
		mLocClient.stop();
		mMapView.onDestroy();
		super.onDestroy();
	}
}
