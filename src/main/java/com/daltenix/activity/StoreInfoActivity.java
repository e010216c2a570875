/*
 * Shows one store's environment entries. The store id comes from the launching intent's "id" extra
 * and is sent in the request to Config.STORE_INFO. The parsed rows fill a ListView, and a failure
 * text replaces the list when there is nothing to show.
 */
package com.daltenix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.daltenix.adapter.StoreInfoListAdapter;
import com.daltenix.api.CallBack;
import com.daltenix.api.HttpRequest;
import com.daltenix.blueberry.R;
import com.daltenix.entity.StoreInfo;
import com.daltenix.util.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreInfoActivity extends BaseActivity {
	
	private String id;
	private ListView datalist = null;
	private List<StoreInfo> slist = new ArrayList<StoreInfo>();
	private StoreInfoListAdapter adapter = null;
	private TextView failTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_info);
	}
	
	@Override
	public void setupViews() {
		setTitleContent(R.drawable.selector_back_btn, 0, "商家环境");
		id = getIntent().getStringExtra("id");
		failTextView = (TextView) findViewById(R.id.fail_tv);
		datalist = (ListView) findViewById(R.id.contentlistview);
		findViewById(R.id.leftlayout).setOnClickListener(this);
		getStoreInfo();
	}
	/**
	 * 获取商家信息
	 */
	private void getStoreInfo() {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("id", id);
		parameters.put("eventType", "77");
		// On an unsuccessful response neither the list nor the failure text is changed.
		HttpRequest.getInstance(this).requestJSON(new CallBack<JSONObject>() {

			@Override
			public void onComplete(boolean isSuccess, JSONObject jsonObject) {
				if (isSuccess) {
					String arrayStr = jsonObject.getString("rows");
					slist = JSONArray.parseArray(arrayStr, StoreInfo.class);
					setDataView();
				}
			}

			@Override
			public void onError(VolleyError error) {
				// A network error shows the failure text unless slist still holds earlier data.
				setDataView();
			}
		}, Config.STORE_INFO, parameters);
	}
	
	private void setDataView(){
		// A null or empty slist hides the list and shows the failure text.
		if (slist != null && slist.size() > 0) {
			datalist.setVisibility(View.VISIBLE);
			failTextView.setVisibility(View.GONE);
			// The adapter is given the display width in pixels.
			adapter = new StoreInfoListAdapter(mContext, slist,getWindowManager().getDefaultDisplay().getWidth());
			datalist.setAdapter(adapter);
		}else {
			datalist.setVisibility(View.GONE);
			failTextView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Only the back layout is handled; BaseActivity's onClick is not called here.
		switch (v.getId()) {
		case R.id.leftlayout:
			finish();
			break;
	       default:
	    	break;
		}
	}
}
