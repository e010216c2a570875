/*
 * Shows the users tied to one subject, passed in as the "topicid" extra, and lets the viewer
 * follow or unfollow each of them. Users are fetched from the list endpoint, with pull-to-refresh
 * reloading and load-more appending. Fetched rows go into one list that the adapter, the row tap
 * handler and the follow button handler all index, and tapping a row opens that user's profile.
 * The follow button records the tapped entry in a field and posts a follow or unfollow request. On
 * success that entry's status code and push tag are updated to match, then the adapter is
 * refreshed.
 */
package com.daltenix.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.daltenix.adapter.ZanuserlistAdapter;
import com.daltenix.api.CallBack;
import com.daltenix.api.HttpRequest;
import com.daltenix.blueberry.R;
import com.daltenix.entity.ZanUserlist;
import com.daltenix.util.Config;
import com.daltenix.view.LMToast;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZanUserlistActivity extends BaseListActivity implements View.OnClickListener{
	/**
	 * Single backing list for the adapter: a fresh load clears it and load-more appends to it.
	 * Both click handlers index into it, so it is changed in place and never reassigned.
	 */
	private List<ZanUserlist> list=new ArrayList<ZanUserlist>();
	/**
	 * Read from the "topicid" intent extra and sent as "subjectId" on every list request.
	 */
	private String topicid="";
	/**
	 * Logged-in user id from the "info" preferences, empty when absent. The follow handler rereads
	 * it on each tap, so a login made after onCreate is picked up.
	 */
	private String mLoginUid="";
	SharedPreferences preferences;
	/**
	 * Entry whose follow button was tapped last; the follow request's callback updates the status
	 * of whatever entry this holds when the response arrives.
	 */
	ZanUserlist userlist=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zan_list_layout);
		topicid=getIntent().getStringExtra("topicid");
		preferences=getSharedPreferences("info", MODE_PRIVATE);
		mLoginUid = preferences.getString("id", "");
		// The dialog shown here is hidden by the first list callback.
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
	    
	    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	        	// Item positions run one ahead of list indices, so position 0 maps to no entry and
	        	// is ignored; position 3 opens the profile of list.get(2).
	        	if(position-1>=0){
	    			Intent intent=new Intent(mContext,CircleProfileActivity.class);
	    			//传用户ID
	                intent.putExtra("uid", list.get(position-1).id);
	    			startActivity(intent);
	        	}
	        }

	    });
	}
	
	@Override
	protected void onRefreshStateChanged(int mode,
			PullToRefreshBase refreshView) {
		// Mode 1 reloads from the first page and replaces the list, mode 2 fetches more and
		// appends, and any other mode is ignored.
		if(mode==1){
			getConsumeList(false);
		}else if(mode==2){
			getConsumeList(true);
		}
	}
	
	private void getConsumeList(final boolean isLoadMore){
		Map<String,String> parameters = new HashMap<String,String>();
		parameters.put("subjectId",topicid);
		// Fixed event code the list endpoint receives with every request from this screen.
		parameters.put("eventType", "79");
		
		CallBack<JSONObject> callBack =
				new CallBack<JSONObject>() {

					@Override
					public void onComplete(boolean isSuccess, JSONObject obj) {
						if (isSuccess) {
							// On a failed request nothing changes except that the progress dialog
							// is hidden.
							String arrayStr = obj.getString("rows");
							List<ZanUserlist> tempList = JSONArray.parseArray(arrayStr, ZanUserlist.class);
							
							// Only a fresh load drops the old rows; a load-more that returns
							// nothing leaves the current rows as they are.
							if(isLoadMore == false){
								list.clear();
							}
							
							if(tempList != null && tempList.size() != 0) {
								list.addAll(tempList);
							}
							
							// The container is hidden whenever there are no rows at all, whatever
							// the load type.
							if(list.size() == 0) {
								mContainerView.setVisibility(View.GONE);
							} else {
								mContainerView.setVisibility(View.VISIBLE);
							}
							
							updateListView();
						}
						hideProgressDialog();
					}

					@Override
					public void onError(VolleyError error) {
					}
				};
		
		getListData(isLoadMore, callBack, Config.ZANUSERLIST_URL,parameters);
	}
	
	private void updateListView(){
		// The adapter is built on the first data and given this same list object, which is never
		// reassigned, so later loads only need a notify.
		if(mAdapter == null){
			mAdapter = new ZanuserlistAdapter(this ,list,mFocusClickListener);
			setAdapter(mAdapter);
		}else{
			mAdapter.notifyDataSetChanged();
		}
	}
	
	
	/**
	 * 关注
	 */
	private View.OnClickListener mFocusClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The button's tag holds its row index as a string; unlike the item click, it maps
			// directly to a list index with no offset.
			String str=v.getTag().toString();
			int position=Integer.parseInt(str);
			userlist=list.get(position);
			String statusstr=userlist.status;
			SharedPreferences preferences=getSharedPreferences("info", MODE_PRIVATE);
			mLoginUid = preferences.getString("id", "");
			// Statuses 0 and 1 follow at once; any other status asks for confirmation first and
			// then unfollows.
			if(statusstr.equals("0")||statusstr.equals("1")){
				addAttention(mLoginUid, userlist.id, true,userlist.usercode+"");
			}else{
			    AlertDialog.Builder malertdialog=new AlertDialog.Builder(mContext);
			    malertdialog.setTitle("确定取消关注此人?");
			    malertdialog.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface arg0, int arg1) {
						addAttention(mLoginUid, userlist.id, false,userlist.usercode+"");
					}
				});
			    malertdialog.setNegativeButton("取消", null);		
			    malertdialog.create();
			    malertdialog.show();
			}
		}
	};
	
	private void addAttention(String userid,String adminid,boolean isAdd,final String usercode){
		// Without a logged-in id no request is sent; the login screen opens instead.
		if(TextUtils.isEmpty(userid)) {
			Intent intent = new Intent(mContext, LoginActivityVFourTwo.class);
			intent.putExtra("loginType", "0");
			startActivity(intent);
		}else {	
			String url = null;
			Map<String,String> parameters = new HashMap<String,String>();
			parameters.put("userid", userid);
			parameters.put("adminid", adminid);
			
			// isAdd chooses both the endpoint and the event code: 45 to follow, 46 to unfollow.
			if(isAdd) {
				url = Config.ADD_CARE_URL;
				parameters.put("eventType", "45");
			}else {
				parameters.put("eventType", "46");
				url = Config.ACTION_CANCEL_ATTENTION_URL;
			}
			showProgressDialog();
			HttpRequest.getInstance(mContext).requestJSON(
					new CallBack<JSONObject>() {

						@Override
						public void onComplete(boolean isSuccess, JSONObject obj) {
							hideProgressDialog();
							if (isSuccess) {
								// The new status comes from the old one, not from isAdd. 0 becomes
								// 2 and 1 becomes 3 with the push tag set, and 2 becomes 0 and 3
								// becomes 1 with the tag removed. Any other value becomes 2 with
								// the tag set.
								if (userlist != null) {
									if(userlist.status.equals("0")){//未关注
										userlist.status="2";
										new LMToast(mContext, "关注成功");
										XGPushManager.setTag(mContext,usercode);
									}else if(userlist.status.equals("1")){ //他关注了我
										userlist.status="3";
										new LMToast(mContext, "关注成功");
										XGPushManager.setTag(mContext,usercode);
									}else if(userlist.status.equals("2")){ //我关注了他
										userlist.status="0";
										new LMToast(mContext, "取消关注成功");
										XGPushManager.deleteTag(mContext,usercode);
									}else  if(userlist.status.equals("3")){ //相互关注
										userlist.status="1";
										new LMToast(mContext, "取消关注成功");
										XGPushManager.deleteTag(mContext,usercode);
									}else{//关注
										userlist.status="2";
										new LMToast(mContext, "关注成功");
										XGPushManager.setTag(mContext,usercode);
									}	
								}
								// Redraws the rows so the tapped button reflects the changed
								// status.
								mAdapter.notifyDataSetChanged();
							} else {
								// On failure the server's "msg" field is shown as the toast.
								new LMToast(mContext, obj.getString("msg"));
								hideProgressDialog();
							}
						}

						@Override
						public void onError(VolleyError error) {
							hideProgressDialog();
						}
					}, url, parameters);
		}
	}

}
