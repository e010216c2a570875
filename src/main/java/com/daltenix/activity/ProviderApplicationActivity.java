/*
 * Collects a shop application made of a name, address, contact person and phone number, and posts
 * it to Config.APP_IN_ULR with eventType 41. The address is filled by starting LocationActivity
 * for a result, from either the location row or the address field. onActivityResult then copies
 * the returned lat, lng and address extras into fields and shows the address. onClick checks the
 * fields in a fixed order and toasts the first failure. It submits only when every check passes,
 * and each request callback hides the progress dialog shown before submitting.
 */
package com.daltenix.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.daltenix.api.CallBack;
import com.daltenix.api.HttpRequest;
import com.daltenix.blueberry.R;
import com.daltenix.util.Config;
import com.daltenix.util.ToolUtil;
import com.daltenix.view.LMToast;

import java.util.HashMap;
import java.util.Map;

public class ProviderApplicationActivity extends BaseActivity {
	private ImageButton back_btn;
	private TextView main_title;
	private ImageView right_img;
	private EditText shop_name_edit;
	private EditText shop_address_edit;
	private EditText shop_contact_edit;
	private EditText shop_contact_phone_edit;
	private TextView confirm_btn;
	private RelativeLayout main_title_layout;
	private ImageView get_location_img;
	private LinearLayout location_layout;
	/**
	 * These hold the last location returned by LocationActivity. A result without data leaves
	 * their earlier values in place.
	 */
	private String lat="";
	private String lng="";
	private String address="";
    LocationClient mLocationClient;
	/**
	 * The request code that lets onActivityResult recognize results coming back from
	 * LocationActivity.
	 */
	private static final int GET_LOCATION_CODE = 0x200;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.provider_application_layout);
	}

	@Override
	public void setupViews() {
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		main_title = (TextView) findViewById(R.id.main_title);
		right_img = (ImageView) findViewById(R.id.right_img);
		shop_name_edit = (EditText) findViewById(R.id.shop_name_edit);
		shop_address_edit = (EditText) findViewById(R.id.shop_address_edit);
		shop_contact_edit = (EditText) findViewById(R.id.shop_contact_edit);
		shop_contact_phone_edit = (EditText) findViewById(R.id.shop_contact_phone_edit);
		confirm_btn = (TextView) findViewById(R.id.confirm_btn);
		main_title_layout = (RelativeLayout) findViewById(R.id.main_title_layout);
		get_location_img = (ImageView) findViewById(R.id.get_location_img);
		location_layout = (LinearLayout) findViewById(R.id.location_layout);
		init();
	}

	private void init() {
		main_title.setText("商家入驻申请");
		main_title_layout.setBackgroundResource(R.drawable.title_bg);
		back_btn.setOnClickListener(this);
		confirm_btn.setOnClickListener(this);
		location_layout.setOnClickListener(this);
		shop_address_edit.setOnClickListener(this);
		right_img.setVisibility(View.GONE);
		ToolUtil.isStringFilters(shop_name_edit, mContext);
		ToolUtil.isStringFilters(shop_contact_edit, mContext);
		ToolUtil.isStringFilters(shop_contact_phone_edit, mContext);
		ToolUtil.isStringFilters(shop_address_edit, mContext);
	}

	/**
	 * Shows a waiting toast and starts a location client through ToolUtil. The listener updates
	 * the shared Config city fields, stores the fix in preferences, writes the address into the
	 * form and then stops the client, so later fixes do not overwrite the field.
	 */
	private void getLocation() {
		new LMToast(this, "正在定位,请稍等....");
		mLocationClient = ToolUtil.getLocation(mContext, new BDLocationListener() {
			
			@Override
			public void onReceiveLocation(BDLocation bdLocation) {
				Config.cityName = bdLocation.getCity();
				Config.province = bdLocation.getProvince();
				Config.district = bdLocation.getDistrict();
				// The city code is looked up from the local database by city name, so this line
				// must come after Config.cityName is set.
				Config.cityCode = ToolUtil.getCityCodeFromDadatase(mContext, Config.cityName);
				initSharePreferences("location_info");
				SharedPreferences.Editor editor = mSharedPreferences.edit();
				editor.putString("lat", String.valueOf(bdLocation.getLatitude()));
				editor.putString("lng", String.valueOf(bdLocation.getLongitude()));
				editor.putString("address", bdLocation.getAddrStr());
				// The same city and code are written under both the "city" and "cur_city" key
				// pairs.
				editor.putString("city", Config.cityName);
				editor.putString("citycode", Config.cityCode);
				editor.putString("cur_city", Config.cityName);
				editor.putString("cur_citycode", Config.cityCode);
				editor.commit();
				shop_address_edit.setText(bdLocation.getAddrStr());
				// mLocationClient is the value ToolUtil.getLocation returned, which is set by the
				// time this callback runs.
				mLocationClient.stop();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case GET_LOCATION_CODE:
			// The result code is not checked. A cancelled pick returns null data and only re-shows
			// the previous address, which is the empty string before the first pick.
			if(data!=null){
				Bundle bundle = data.getExtras();
				lat = bundle.getString("lat");
				lng = bundle.getString("lng");
				address = bundle.getString("address");
			}
			shop_address_edit.setText(address);
			break;

		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.location_layout:
			// Both this row and the address field open the same picker with the same request code.
			startActivityForResult(new Intent(this, LocationActivity.class), GET_LOCATION_CODE);
			break;
		case R.id.confirm_btn:
			if(!ToolUtil.verifyNetwork(this)){
				new LMToast(this, "网络尚未连接");
			}else{
				// Checks run in this order: network, non-empty trimmed name, name length, contact,
				// phone present, phone format, address. Only the first failure is reported.
				if(shop_name_edit.getText().toString().trim().equals(""))
                {
					new LMToast(this, "请输入你的商铺名称");
				}else{
					// The length counts characters of the trimmed name, so 49 characters pass and
					// 50 are rejected.
					if(shop_name_edit.getText().toString().trim().length()<50){
						if(shop_contact_edit.getText().toString().equals("")){
							new LMToast(this, "请输入联系人");
						}else{
							if(shop_contact_phone_edit.getText().toString().equals("")){
								new LMToast(this, "请输入联系电话");
							}else{
								// The emptiness test repeats the one just passed, so here only
								// ToolUtil.isPhoneNumberValid decides the result.
								if(shop_contact_phone_edit.getText().toString().equals("")||!ToolUtil.isPhoneNumberValid(shop_contact_phone_edit.getText().toString())){
									new LMToast(this, "请检查输入的联系电话是否正确");
								}else{
									if(shop_address_edit.getText().toString().equals("")){
										new LMToast(this, "请输入您的商铺地址");
									}else{
										showProgressDialog("申请中。。。。");
										appInSubmit();
									}
								}
							}
						}
					}else{
						new LMToast(this, "商铺名称必须小于50个字节");
					}
				}
			}
			break;
		case R.id.back_btn:
			finish();
			break;
		case R.id.shop_address_edit:
			startActivityForResult(new Intent(this, LocationActivity.class), GET_LOCATION_CODE);
			break;
		}
	}

	private void appInSubmit() {
		Map<String, String> parameters = new HashMap<String, String>();
		// The raw text is sent, so spaces around the name are kept even though the checks trimmed
		// them.
		parameters.put("storename", shop_name_edit.getText().toString());
		parameters.put("storeaddress", shop_address_edit.getText().toString());
		parameters.put("contact", shop_contact_edit.getText().toString());
		parameters.put("telephone", shop_contact_phone_edit.getText().toString());
		parameters.put("eventType", "41");
		HttpRequest.getInstance(this).requestJSON(new CallBack<JSONObject>() {
			@Override
			public void onComplete(boolean isSuccess, JSONObject obj) {
				if (isSuccess) {
					hideProgressDialog();
					new LMToast(ProviderApplicationActivity.this, "恭喜您，你的商家入驻申请已成功提交");
					finish();
				} else {
					hideProgressDialog();
					// On failure the server's "msg" text is shown and the screen stays open, so
					// the user can correct the form and submit again.
					new LMToast(ProviderApplicationActivity.this, obj.getString("msg"));
				}
			}

			@Override
			public void onError(VolleyError error) {
				// Network errors only close the dialog and show no message.
				hideProgressDialog();
			}
		}, Config.APP_IN_ULR, parameters);
	}

}
