/*
 * Shows the likes received by the logged-in user, whose id is read from the "info" preferences.
 * Pull-to-refresh reloads from scratch and load-more appends pages to one list. setupViews wires
 * the title, the back button and an item click handler that does nothing. Each successful response
 * feeds updateListView, which builds the adapter once and only notifies it afterwards.
 */
package com.daltenix.activity;

import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.daltenix.adapter.ZanlistAdapter;
import com.daltenix.api.CallBack;
import com.daltenix.blueberry.R;
import com.daltenix.entity.ZanInfo;
import com.daltenix.util.Config;
import com.daltenix.view.LMToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZanlistActivity extends BaseListActivity implements View.OnClickListener{
	/**
	 * Backing list handed to the adapter; it is cleared only on a fresh load and appended to on
	 * load-more.
	 */
	private List<ZanInfo> list=new ArrayList<ZanInfo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zan_list_layout);
		showProgressDialog();
		getConsumeList(false);
	}
	
	@Override
	protected void onResume() {
	    super.onResume();

	}
	
	@Override
	public void setupViews() {
		super.setupViews();
	    ((TextView) findViewById(R.id.title)).setText("我的赞");
	    ImageView back=(ImageView)findViewById(R.id.left_btn);
	    back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	    back.setBackgroundResource(R.drawable.reg_back);
	    mListView.setDivider(new ColorDrawable(mContext.getResources().getColor(R.color.transparent)));
                
	    // Tapping a like row has no effect.
	    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	        }

	    });
	}
	
	@Override
	protected void onRefreshStateChanged(int mode,
			PullToRefreshBase refreshView) {
		// Mode 1 reloads from scratch, mode 2 appends the next page, and other modes are ignored.
		if(mode==1){
			getConsumeList(false);
		}else if(mode==2){
			getConsumeList(true);
		}
	}
	
	private void getConsumeList(final boolean isLoadMore){
		SharedPreferences info = getSharedPreferences("info", MODE_PRIVATE);
		Map<String,String> parameters = new HashMap<String,String>();
		// The user id is reread from preferences on every load; an empty string is sent when no id
		// is stored.
		parameters.put("userId",info.getString("id",""));
		parameters.put("eventType", "78");
		
		CallBack<JSONObject> callBack =
				new CallBack<JSONObject>() {

					@Override
					public void onComplete(boolean isSuccess, JSONObject obj) {
						// On failure the progress dialog is hidden and a toast is shown.
						if (isSuccess) {
							String arrayStr = obj.getString("rows");
							
							List<ZanInfo> tempList = JSONArray.parseArray(arrayStr, ZanInfo.class);
							
							// A load-more keeps existing rows and adds any new ones, while a fresh
							// load starts from an empty list.
							if(isLoadMore == false){
								list.clear();
							}
							
							if(tempList != null && tempList.size() != 0) {
								list.addAll(tempList);
							}
							
							if(list.size() == 0) {
								mContainerView.setVisibility(View.GONE);
							} else {
								mContainerView.setVisibility(View.VISIBLE);
							}
							
							updateListView();
						} else {
							new LMToast(mContext, "加载失败，请稍后重试");
						}
						hideProgressDialog();
					}

					@Override
					public void onError(VolleyError error) {
					}
				};
		
		getListData(isLoadMore, callBack, Config.ZANLIST_URL,parameters);
	}
	
	private void updateListView(){
		// The empty-list toast appears on every update that leaves no rows, whether after a fresh
		// load or a load-more.
		if(list.size()==0){
			new LMToast(mContext, "您的帖子暂时还没有人点赞哦~~");
		}
		// The adapter is created once around this same list; later updates just notify it.
		if(mAdapter == null){
			mAdapter = new ZanlistAdapter(this,this,list);
			setAdapter(mAdapter);
		}else{
			mAdapter.notifyDataSetChanged();
		}
	}

}
