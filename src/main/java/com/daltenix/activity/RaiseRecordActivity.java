/*
 * Lists the stored user's RaiseRecord entries from Config.RAISE_RECORD, with pull-down refresh and
 * pull-up load-more through BaseListActivity.getListData. Each response is merged into recordList,
 * and updateRecord then either creates the adapter over that list or tells it the data changed.
 * When recordList ends up empty after any response or error, the no-record layout is set as the
 * list's empty view.
 */
package com.daltenix.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.daltenix.adapter.RaiseRecordAdapter;
import com.daltenix.api.CallBack;
import com.daltenix.bean.RaiseRecord;
import com.daltenix.blueberry.R;
import com.daltenix.util.Config;
import com.daltenix.view.LMToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RaiseRecordActivity extends BaseListActivity {
	/**
	 * This list is given to the adapter when it is created. Later loads change this same list and
	 * then call notifyDataSetChanged.
	 */
	private List<RaiseRecord> recordList = new ArrayList<RaiseRecord>();
	private RaiseRecordAdapter adapter;
	private LinearLayout noRecordLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.raise_record_layout);
		getRecordList(false);
	}

	@Override
	public void setupViews() {
		super.setupViews();
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("众筹记录");
		ImageView back_btn = (ImageView) findViewById(R.id.left_btn);
		back_btn.setBackgroundResource(R.drawable.reg_back);
		noRecordLayout = (LinearLayout) findViewById(R.id.no_record_layout);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
	}

	private void getRecordList(final boolean isLoadMore) {
		SharedPreferences info = getSharedPreferences("info", MODE_PRIVATE);
		Map<String, String> parameters = new HashMap<String, String>();
		// If no user id is stored, the request is still sent, with an empty userId.
		String uid = info.getString("id", "");
		parameters.put("userId", uid);
		showProgressDialog();
		getListData(isLoadMore, new CallBack<JSONObject>() {

			@Override
			public void onComplete(boolean isSuccess, JSONObject jsonObject) {
				hideProgressDialog();
				if (isSuccess) {
					List<RaiseRecord> record = JSONArray.parseArray(jsonObject.getString("rows"), RaiseRecord.class);
					// A refresh drops the old rows before adding. A load-more appends, and an
					// empty batch leaves the list unchanged but still notifies the adapter.
					if (!isLoadMore)
						recordList.clear();
					if (record != null && record.size() != 0) {
						recordList.addAll(record);
					}
					updateRecord();

				} else {
					// On failure the server's "msg" is shown, and the rows already loaded are
					// kept.
					new LMToast(mContext, jsonObject.getString("msg"));
				}
				// This check runs after both outcomes, so the empty view appears whenever nothing
				// has been collected.
				if (recordList.size() == 0)
					mListView.setEmptyView(noRecordLayout);
			}

			@Override
			public void onError(VolleyError error) {
				hideProgressDialog();
				if (recordList.size() == 0)
					mListView.setEmptyView(noRecordLayout);
			}
		}, Config.RAISE_RECORD, parameters);
	}

	private void updateRecord() {
		// On the first successful response the adapter is created over recordList and attached
		// with setAdapter. After that it only needs to be notified.
		if (adapter == null) {
			adapter = new RaiseRecordAdapter(mContext, recordList);
			setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onRefreshStateChanged(int mode, PullToRefreshBase refreshView) {
		// 1: pulled down to refresh, 2: pulled up to load more
		if (mode == 1) {
			getRecordList(false);
		} else if (mode == 2) {
			getRecordList(true);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		}
	}
}
