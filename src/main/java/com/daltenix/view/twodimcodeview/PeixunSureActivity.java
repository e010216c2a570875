/*
 * Lets the user search merchants by a name keyword and hand one back to the screen that opened
 * this one. The confirm button trims the keyword, and search posts it with the stored user id to
 * Config.SEARCH_PEIXUNINFO_URL. The reply's "list" array replaces the contents of mList and the
 * adapter is refreshed, so each search discards the previous results. A row tap returns the
 * PeixunSJInfo at that position.
 */
package com.daltenix.view.twodimcodeview;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.daltenix.activity.BaseActivity;
import com.daltenix.api.CallBack;
import com.daltenix.api.HttpRequest;
import com.daltenix.blueberry.R;
import com.daltenix.entity.PeixunSJInfo;
import com.daltenix.util.Config;
import com.daltenix.util.ToolUtil;
import com.daltenix.view.LMToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 培训确认：按商家名称关键字搜索商家，选中一个返回给商家坐标纠正页（resultCode 1000，extra "info"）
 */
public class PeixunSureActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private EditText mSearchEdit;
	/**
	 * The adapter is built over this same list instance, so search changes it in place and calls
	 * notifyDataSetChanged instead of creating a new adapter.
	 */
	private List<PeixunSJInfo> mList = new ArrayList<PeixunSJInfo>();
	private ArrayAdapter<PeixunSJInfo> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.peixun_sure_layout);
	}

	@Override
	public void setupViews() {
		((TextView) findViewById(R.id.main_title)).setText("选择商家");
		((ImageButton) findViewById(R.id.back_btn)).setOnClickListener(this);
		findViewById(R.id.confirm_btn).setOnClickListener(this);
		mSearchEdit = (EditText) findViewById(R.id.search_edit);
		// Each row uses shop_location_item, and its action_text view is filled with the merchant's
		// nickname and address on two lines, replacing the adapter's default toString text.
		mAdapter = new ArrayAdapter<PeixunSJInfo>(this, R.layout.shop_location_item, R.id.action_text, mList) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				PeixunSJInfo info = getItem(position);
				((TextView) view.findViewById(R.id.action_text)).setText(info.nickname + "\n" + info.address);
				return view;
			}
		};
		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.confirm_btn:
			// Trimmed, so a keyword of only spaces counts as empty and shows a prompt instead of
			// sending a request.
			String keyword = mSearchEdit.getText().toString().trim();
			if (TextUtils.isEmpty(keyword)) {
				new LMToast(this, "请输入商家名称");
			} else {
				search(keyword);
			}
			break;
		}
	}

	private void search(String keyword) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("nickname", keyword);
		// The user id is read from the "info" preferences; if none is stored an empty string is
		// sent.
		parameters.put("userId", getSharedPreferences("info", ToolUtil.getSharePreferenceMode()).getString("id", ""));
		parameters.put("eventType", "75");
		showProgressDialog();
		HttpRequest.getInstance(this).requestJSON(new CallBack<JSONObject>() {
			@Override
			public void onComplete(boolean isSuccess, JSONObject obj) {
				hideProgressDialog();
				// Cleared before parsing, so a failed reply or a reply without "list" also empties
				// the shown list and leads to the not-found toast below.
				mList.clear();
				if (isSuccess && obj.getString("list") != null) {
					mList.addAll(JSONArray.parseArray(obj.getString("list"), PeixunSJInfo.class));
				}
				mAdapter.notifyDataSetChanged();
				if (mList.isEmpty()) {
					new LMToast(PeixunSureActivity.this, "没有找到该商家");
				}
			}

			@Override
			public void onError(VolleyError error) {
				// On a network error the previous results stay on screen and no toast is shown.
				hideProgressDialog();
			}
		}, Config.SEARCH_PEIXUNINFO_URL, parameters);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// The position indexes mList directly, which matches the rows because the adapter shares
		// this list.
		intent.putExtra("info", mList.get(position));
		setResult(1000, intent);
		finish();
	}
}
