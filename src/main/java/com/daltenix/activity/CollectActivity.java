/*
 * Shows the current user's saved items in a pull-to-refresh list, which is loaded from
 * Config.COLLECT_URL and whose rows can be deleted by a long press. onCreate shows a progress
 * dialog and asks for a fresh load, and refresh gestures ask for a reload or for the next page.
 * The shared response callback fills collectBeanList, switches between the list and the
 * empty-state layout, and pushes the change to the adapter. A confirmed long press sends a delete
 * request and removes the row locally only after the server reports success.
 */
package com.daltenix.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.daltenix.adapter.CollectAdapter;
import com.daltenix.api.CallBack;
import com.daltenix.api.HttpRequest;
import com.daltenix.bean.CollectBean;
import com.daltenix.blueberry.R;
import com.daltenix.util.Config;
import com.daltenix.util.ToolUtil;
import com.daltenix.view.LMToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectActivity extends BaseListActivity implements View.OnClickListener{
	private ImageButton back_btn;
	private TextView main_title, skip_others_text;
	private ImageView right_img;
	private LinearLayout no_data_layout;
	CollectAdapter mAdapter;
	/**
	 * Backing list for the adapter, which is built once over this same instance, so it is only
	 * ever changed in place (clear, addAll, remove); replacing the object would leave the adapter
	 * showing stale rows.
	 */
	List<CollectBean> collectBeanList = new ArrayList<CollectBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collect_layout);
		showProgressDialog();
		// The first request is a fresh load rather than load-more.
		getConsumeList(false, "", "", "");
	}
	
	@Override
	public void setupViews() {
		super.setupViews();
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		main_title = (TextView)findViewById(R.id.main_title);
		right_img = (ImageView) findViewById(R.id.right_img);
		no_data_layout = (LinearLayout) findViewById(R.id.no_data_layout);
		skip_others_text = (TextView) findViewById(R.id.skip_others_text);
		main_title.setText("我的收藏");
		back_btn.setOnClickListener(this);
		mListView.setOnItemLongClickListener(onItemLongClickListener);
		right_img.setVisibility(View.GONE);
		skip_others_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
			}
		});
		// A transparent divider 8dp high gives a plain gap between rows.
		mListView.setDivider(new ColorDrawable(mContext.getResources().getColor(R.color.transparent)));
		mListView.setDividerHeight(ToolUtil.dip2px(mContext, 8));
	}
	
	@Override
	protected void onRefreshStateChanged(int mode, PullToRefreshBase refreshView) {
		// Mode 1 reloads from the start and mode 2 appends the next page; any other mode value
		// does nothing.
		if (mode == 1) {
			getConsumeList(false,"","","");
		} else if (mode == 2) {
			getConsumeList(true,"","","");
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sends the uid stored under "id" in the "info" preferences, or an empty string if it is
	 * absent, and lets the base class getListData handle paging according to isLoadMore.
	 */
	private void getConsumeList(final boolean isLoadMore,String status,String issingle,String nowtime){
		SharedPreferences info = getSharedPreferences("info", MODE_PRIVATE);
		info.getString("cityCode", "");
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("uid", info.getString("id", ""));
		parameters.put("eventType", "25");
		getListData(isLoadMore, new CallBack<JSONObject>() {

			@Override
			public void onComplete(boolean isSuccess, JSONObject obj) {
				if (isSuccess) {
					String arrayStr = obj.getString("rows");
					List<CollectBean> tempList = JSONArray.parseArray(arrayStr,CollectBean.class);
					// With 10 rows showing, a reload that returns 10 rows leaves 10, while a
					// load-more that returns 10 leaves 20; a reload that returns no rows empties
					// the list.
					if(!isLoadMore){
						collectBeanList.clear();
					}
					if(tempList != null && tempList.size() != 0){
						collectBeanList.addAll(tempList);
					}
					// When the list is empty after merging, the list container is hidden and the
					// empty-state layout is shown instead.
					if(collectBeanList.size() == 0){
						mContainerView.setVisibility(View.GONE);
						no_data_layout.setVisibility(View.VISIBLE);
					}else{
						mContainerView.setVisibility(View.VISIBLE);
						no_data_layout.setVisibility(View.GONE);
					}
					updateListView();
				}else{
					new LMToast(CollectActivity.this, obj.getString("msg"));
				}
				// The progress dialog shown in onCreate is hidden once a response arrives.
				hideProgressDialog();
			}
			
			@Override
			public void onError(VolleyError error) {
				
			}
		}, Config.COLLECT_URL, parameters);
	}
	
	
	/**
	 * The first call creates the adapter over collectBeanList, and later calls only notify it.
	 */
	private void updateListView() {
		if (mAdapter == null) {
			mAdapter = new CollectAdapter(this, collectBeanList);
			setAdapter(mAdapter);
		}else{
			mAdapter.notifyDataSetChanged();
		}
		
	}
	
	private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
			// When there is no network, a toast is shown instead of the confirmation dialog.
			if (ToolUtil.verifyNetwork(CollectActivity.this)) {
				final AlertDialog.Builder dialog = new AlertDialog.Builder(CollectActivity.this);
				dialog.setTitle("删除收藏记录");
				dialog.setNegativeButton("取消", null);
				dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Map<String, String> parameters = new HashMap<String, String>();
						// list positions are offset by one by the pull-to-refresh header
						parameters.put("cid", collectBeanList.get(position-1).getFid());
						parameters.put("eventType", "64");
						HttpRequest.getInstance(CollectActivity.this).requestJSON(new CallBack<JSONObject>() {

							@Override
							public void onComplete(boolean isSuccess, JSONObject obj) {
								if (isSuccess) {
									new LMToast(CollectActivity.this, "删除成功！");
									// This is the same index that was sent to the server, so the
									// local list stays in step with the deleted record.
									collectBeanList.remove(position-1);
									mAdapter.notifyDataSetChanged();
								}else{
									new LMToast(CollectActivity.this, obj.getString("msg"));
								}
							}

							@Override
							public void onError(VolleyError error) {
								
							}
						}, Config.DEL_COLLECT_URL, parameters);
					}
				});
				dialog.create();
				dialog.show();
			}else{
				new LMToast(CollectActivity.this, "未连接网络");
			}
			
			// Returning false reports the long press as not handled.
			return false;
		}
	};
}
