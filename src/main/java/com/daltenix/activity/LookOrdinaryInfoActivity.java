/*
 * Shows another user's profile: a header with avatar, name, coin balance and follow state, above a
 * pull-to-refresh list of that user's activities. setupViews builds the header and title bar and
 * calls init, which starts getUserInfo. That response fills the header, sets is_shop from the user
 * type and starts the first list load, which goes through getStartActionData for businesses or
 * getActionData for members. Both loaders fill the shared actionMainBeanList in place, and
 * updateListView shows it. The follow button sends cancelAttention or addAttention depending on
 * is_attention, which the server's isattention value sets first.
 */
package com.daltenix.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.daltenix.adapter.ActionMainAdapter;
import com.daltenix.api.CallBack;
import com.daltenix.api.HttpRequest;
import com.daltenix.bean.ActionMainBean;
import com.daltenix.blueberry.R;
import com.daltenix.util.Config;
import com.daltenix.util.LMImageLoader;
import com.daltenix.util.UmengShare;
import com.daltenix.util.ViewSizeStrench;
import com.daltenix.view.CircleImageView;
import com.daltenix.view.LMToast;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists one user's activities under a profile header and lets the signed-in user follow or
 * unfollow that user.
 */
public class LookOrdinaryInfoActivity extends BaseListActivity{

	private CircleImageView action_header_img;
	private ImageButton back_btn,edit_info_img_btn;
	private RelativeLayout main_title_layout,header_layout,header_all_layout;
	private TextView blueberry_coin_text,name_text,main_title,above_text, action_category_text,is_care,remind_text;
	private ImageView is_buiness_img, main_bg,right_img;
	private SharedPreferences info;
	private View headerView;
	private List<ActionMainBean> actionMainBeanList;
	private ActionMainAdapter actionMainAdapter;
	private String uid = "";
	private LinearLayout care_layout,home_layout,share_layout;
	private LMImageLoader imageLoader;
	private PopupWindow popWindow;
	/**
	 * is_shop picks the list endpoint and is set by getUserInfo. is_attention starts true and
	 * stays true if the server sends no isattention, so a click on the follow button then sends a
	 * cancel.
	 */
	private boolean is_shop = false,is_attention = true;
	private View vPopWindow;
	/**
	 * Filled from getUserInfo and passed to addAttention as the push tag; stays empty if the
	 * server sends none.
	 */
	private String usercode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.look_ordinary_layout);
	}

	@Override
	protected void onRefreshStateChanged(int state,
			PullToRefreshBase refreshView) {
		// 1 reloads the list, 2 loads the next page
		if(state == 1){
			if(is_shop){
				getStartActionData(false,"","","");
			}else{
				getActionData(false,"","","");
			}
		}else if(state == 2){
			if(is_shop){
				getStartActionData(true,"","","");
			}else{
				getActionData(true,"","","");
			}
		}
	}

	@Override
	public void setupViews() {
		super.setupViews();
		// The "id" entry holds the signed-in user's id; this class treats an empty value as not
		// logged in.
		info = getSharedPreferences("info", MODE_MULTI_PROCESS);
		uid = getIntent().getStringExtra("uid");
		imageLoader = new LMImageLoader(this);
		actionMainBeanList = new ArrayList<ActionMainBean>();
		headerView = getLayoutInflater().inflate(R.layout.action_provider_info_header_layout, null);

		/**
		 * 主页
		 */
		remind_text = (TextView) headerView.findViewById(R.id.remind_text);
		is_care = (TextView) headerView.findViewById(R.id.is_care);
		header_layout = (RelativeLayout) headerView.findViewById(R.id.header_layout);
		action_header_img = (CircleImageView) headerView.findViewById(R.id.action_header_img);
		action_category_text = (TextView) headerView.findViewById(R.id.action_category_text);
		name_text = (TextView) headerView.findViewById(R.id.name_text);
		is_buiness_img = (ImageView) headerView.findViewById(R.id.is_buiness_img);
		is_buiness_img.setVisibility(View.GONE);
		blueberry_coin_text = (TextView) headerView.findViewById(R.id.blueberry_coin_text);
		above_text = (TextView) headerView.findViewById(R.id.above_text);
		care_layout = (LinearLayout) headerView.findViewById(R.id.care_layout);
		edit_info_img_btn = (ImageButton) headerView.findViewById(R.id.edit_info_img_btn);
		header_all_layout = (RelativeLayout) headerView.findViewById(R.id.header_all_layout);
		main_bg = (ImageView) headerView.findViewById(R.id.main_bg);
		// The header is half the screen width tall, and the avatar frame is a square one eleventh
		// of the screen height; for example 1080 by 1920 gives 540 and 174 (integer division).
		int width = ViewSizeStrench.getWidth(this);
		int height = ViewSizeStrench.getHeight(this);
		ViewSizeStrench.setHeight(header_all_layout, width/2);
		ViewSizeStrench.setHeightAndWidth(header_layout, height/11, height/11);

		/**
		 * 标题
		 */
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		main_title_layout = (RelativeLayout) findViewById(R.id.main_title_layout);
		main_title = (TextView) findViewById(R.id.main_title);
		right_img = (ImageView) findViewById(R.id.right_img);
		back_btn.setOnClickListener(this);
		right_img.setImageResource(R.drawable.action_info_menu_img);
		main_title_layout.setBackgroundResource(R.drawable.title_bg);
		right_img.setOnClickListener(this);

		// The follow button is hidden when the profile is the viewer's own.
		if(uid.equals(info.getString("id", ""))){
			edit_info_img_btn.setVisibility(View.GONE);
		}else{
			edit_info_img_btn.setVisibility(View.VISIBLE);
		}
		edit_info_img_btn.setOnClickListener(this);
		care_layout.setOnClickListener(this);


		// The header is added as not selectable, so it does not count as a clickable item.
		mListView.addHeaderView(headerView, null, false);

		// Builds the menu popup before init hides right_img, so onClick can reach popWindow
		// without a null check.
		showPopWindow();

		// The first adapter wraps an empty list. updateListView replaces it once with an adapter
		// over actionMainBeanList.
		setAdapter(new ActionMainAdapter(this, new ArrayList<ActionMainBean>()));

		init();

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent detailIntent = new Intent(LookOrdinaryInfoActivity.this,
						ActionDetailActivity.class);
				// The clicked position p maps to bean p-2, so position 2 opens the first bean in
				// actionMainBeanList.
				detailIntent.putExtra("actionId", actionMainBeanList.get(position-2).getId());
				detailIntent.putExtra("praise_total", actionMainBeanList.get(position-2).getPraiseTotal());
				startActivity(detailIntent);
			}
		});
	}

	private void init() {
		right_img.setVisibility(View.GONE);
		getUserInfo();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			// Opens CareActivity for the viewed user with type "2".
			case R.id.care_layout:
				Intent careIntent = new Intent(this, CareActivity.class);
				careIntent.putExtra("uid", uid);
				careIntent.putExtra("type", "2");
				startActivity(careIntent);
				break;
			case R.id.edit_info_img_btn:
				// Without a signed-in id the user is sent to login with loginType "0" instead of
				// following.
				if(info.getString("id", "").equals("")){
					Intent loginIntent = new Intent(this, LoginActivityVFourTwo.class);
					loginIntent.putExtra("loginType", "0");
					startActivity(loginIntent);
				}else{
					if(is_attention){
						cancelAttention(uid);
					}else{
						addAttention(info.getString("id", ""),uid,usercode);
					}
				}
				break;
			case R.id.share_layout:
				UmengShare.shareSocial(this,"", "", "", "", "", "", false);
				break;
			case R.id.home_layout:
				Intent mainIntent = new Intent(this,MainActivity.class);
				// Returns to MainActivity at index 1 and closes this screen.
				mainIntent.putExtra("index", 1);
				startActivity(mainIntent);
				finish();
				break;
			case R.id.right_img:
				if(popWindow.isShowing()){
					popWindow.dismiss();
				}else{
					// Shows the popup below right_img, 22 pixels down; a second click dismisses
					// it.
					popWindow.showAsDropDown(right_img, 0, 22);
				}
				break;
			case R.id.back_btn:
				finish();
				break;
		}
	}
	/**
	 * 取消关注
	 * @param adminid
	 */
	private void cancelAttention(final String adminid) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("userid", info.getString("id", ""));
		parameters.put("adminid", adminid);
		parameters.put("eventType", "46");
		HttpRequest.getInstance(mContext).requestJSON(new CallBack<JSONObject>() {
			public void onComplete(boolean success, JSONObject obj) {
				if(success){
					is_attention = false;
					new LMToast(LookOrdinaryInfoActivity.this, "取消关注成功");
					notifFoucsChange(adminid, "1");
					edit_info_img_btn.setBackgroundResource(R.drawable.action_about_edit_img);
				}else{
					new LMToast(mContext, obj.getString("msg"));
				}
			}
			public void onError(com.android.volley.VolleyError error) {
			}
			}, Config.ACTION_CANCEL_ATTENTION_URL, parameters);
	}

	/**
	 * 加关注
	 */
	private void addAttention(String userid,final String adminid,final String usercode) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("userid", userid);
		parameters.put("adminid", adminid);
		parameters.put("eventType", "45");
		HttpRequest.getInstance(this).requestJSON(new CallBack<JSONObject>() {
			public void onComplete(boolean success, JSONObject obj) {
				if(success){
					new LMToast(LookOrdinaryInfoActivity.this, "关注成功");
					edit_info_img_btn.setBackgroundResource(R.drawable.action_has_attention_edit_img);
					is_attention = true;
					notifFoucsChange(adminid,"1");
					XGPushManager.setTag(mContext, usercode);
				}else{
					new LMToast(LookOrdinaryInfoActivity.this, obj.getString("msg"));
					hideProgressDialog();
				}
			}
			public void onError(com.android.volley.VolleyError error) {
				hideProgressDialog();
			}
		}, Config.ADD_CARE_URL, parameters);
	}

	private void showPopWindow(){
		vPopWindow = getLayoutInflater().inflate(R.layout.action_info_menu_layout, null,false);
		share_layout = (LinearLayout) vPopWindow.findViewById(R.id.share_layout);
		home_layout = (LinearLayout) vPopWindow.findViewById(R.id.home_layout);
		share_layout.setOnClickListener(this);
		home_layout.setOnClickListener(this);
		// A 300 by 300 pixel focusable popup. Setting a background drawable together with
		// outside-touchable lets a tap outside dismiss it.
		popWindow = new PopupWindow(vPopWindow, 300, 300,true);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
	}


	/**
	 * Loads activities the viewed user took part in: userid is the viewed user and userided is the
	 * viewer. getListData receives pullUp so it can choose the page; the date, category and order
	 * arguments are not sent.
	 */
	private void getActionData(final boolean pullUp, String start_time,String categroy,String order) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("userid", uid);
		parameters.put("userided", info.getString("id", ""));
		getListData(pullUp,new CallBack<JSONObject>(){
			@Override
			public void onComplete(boolean isSuccess, JSONObject obj) {
				if (isSuccess) {
					String arrayStr = obj.getString("rows");
					List<ActionMainBean> tempList = JSONArray.parseArray(arrayStr,ActionMainBean.class);
					// A refresh clears the old rows before adding, while a page load appends. An
					// empty or missing rows array leaves the list as it was, so an empty page
					// keeps what is already shown.
					if(!pullUp){
						actionMainBeanList.clear();
					}
					if(tempList == null || tempList.size() == 0) {
					} else {
						actionMainBeanList.addAll(tempList);
						}
					// The reminder replaces the list only when no rows are loaded at all, not when
					// only the last page came back empty.
					if(actionMainBeanList.size() == 0){
						remind_text.setVisibility(View.VISIBLE);
						remind_text.setText("TA尚未参加过活动~~~");
					}else{
						remind_text.setVisibility(View.GONE);
					}
					updateListView();
					hideProgressDialog();
				}
			}
			@Override
			public void onError(VolleyError error) {
			}
		}, Config.SKIP_USER_ACTION_URL, parameters);
	}

	/**
	 * The adapter holds a reference to actionMainBeanList, so the list must be changed in place
	 * and never reassigned, or notifyDataSetChanged would refresh stale data.
	 */
	private void updateListView() {
		if (null == actionMainAdapter) {
			actionMainAdapter = new ActionMainAdapter(this, actionMainBeanList);
			setAdapter(actionMainAdapter);
		} else {
			actionMainAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 获取头部资料
	 */
	private void getUserInfo() {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("userided", info.getString("id", ""));
		parameters.put("userid", uid);
		parameters.put("eventType", "48");
		HttpRequest.getInstance(this).requestJSON(new CallBack<JSONObject>(){
			@Override
			public void onComplete(boolean isSuccess, JSONObject obj) {
				if (isSuccess) {
					if(obj.getString("headerImg") != null && !obj.getString("headerImg").equals("")){
						imageLoader.loadImage(LookOrdinaryInfoActivity.this, action_header_img, Config.image_host+obj.getString("headerImg"));
					}
					if(obj.getString("usercode") != null && !obj.getString("usercode").equals("")){
						usercode = obj.getString("usercode");
					}
					if(obj.getString("nickname") != null && !obj.getString("nickname").equals("")){
						name_text.setText(obj.getString("nickname"));
					}else{
						if(obj.getString("mobile") != null && !obj.getString("mobile").equals("")){
							// Without a nickname the mobile number is masked as the first three
							// characters, four stars and everything from index 7; for example
							// 12345678901 becomes 123****8901.
							name_text.setText(obj.getString("mobile").substring(0, 3)+"****"+obj.getString("mobile").substring(7,obj.getString("mobile").length()));
						}
					}

					if(obj.getString("remain_total") != null && !obj.getString("remain_total").equals("")){
						blueberry_coin_text.setText("蓝莓币:  "+obj.getString("remain_total"));
					}

					if(obj.getString("skinPath") != null && !obj.getString("skinPath").equals("")){
						imageLoader.loadImage(LookOrdinaryInfoActivity.this, main_bg, Config.image_host+obj.getString("skinPath"));
					}

					// isattention "1" means the viewer already follows this user; any other
					// non-empty value means not.
					if(obj.getString("isattention") != null && !obj.getString("isattention").equals("")){
						if(obj.getString("isattention").equals("1")){
							edit_info_img_btn.setBackgroundResource(R.drawable.action_has_attention_edit_img);
							is_attention = true;
						}else{
							edit_info_img_btn.setBackgroundResource(R.drawable.action_about_edit_img);
							is_attention = false;
						}
					}

					// A non-empty attentionTotal shows the "follows" label with the count;
					// otherwise the label reads "no follows".
					if(obj.getString("attentionTotal") != null && !obj.getString("attentionTotal").equals("")){
						if(obj.getString("attentionTotal").equals("")){
							is_care.setText("没有关注");
						}else{
							is_care.setText("关注");
							above_text.setText(obj.getString("attentionTotal"));
						}
					}else{
						is_care.setText("没有关注");
					}

					if(obj.getString("usertype") != null && !obj.getString("usertype").equals("")){
						// usertype "4" marks a business: the title, badge and list label change,
						// and the list shows activities the business started. Every other value,
						// including a missing one, loads the participation list.
						if(obj.getString("usertype").equals("4")){
							main_title.setText("商家资料");
							is_buiness_img.setVisibility(View.VISIBLE);
							action_category_text.setText("TA的活动");
							is_shop = true;
							getStartActionData(false,"","","");
						}else{
							main_title.setText("会员资料");
							is_buiness_img.setVisibility(View.GONE);
							action_category_text.setText("TA参与的活动");
							getActionData(false, "","","");
							is_shop = false;
						}
					}else{
						main_title.setText("会员资料");
						is_buiness_img.setVisibility(View.GONE);
						action_category_text.setText("TA参与的活动");
						getActionData(false, "","","");
						is_shop = false;
					}
				}else{
					// On failure the server's msg is shown, and no list load starts.
					new LMToast(LookOrdinaryInfoActivity.this, obj.getString("msg"));
					hideProgressDialog();
				}
			}
			@Override
			public void onError(com.android.volley.VolleyError error) {
				hideProgressDialog();
			}
		}, Config.ACTION_USERINFO_URL, parameters);
	}

	/**
	 * Loads activities the viewed business started. Here adminid is the viewed user and userid is
	 * the viewer, the reverse of getActionData's naming. Paging, clearing and the empty reminder
	 * work the same way.
	 */
	private void getStartActionData(final boolean pullUp, String start_time,String categroy,String order) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("adminid", uid);
		parameters.put("userid", info.getString("id", ""));
		getListData(pullUp,new CallBack<JSONObject>(){
			@Override
			public void onComplete(boolean isSuccess, JSONObject obj) {
				if (isSuccess) {
					String arrayStr = obj.getString("rows");

					List<ActionMainBean> tempList = JSONArray.parseArray(arrayStr,ActionMainBean.class);

					if(!pullUp){
						actionMainBeanList.clear();
					}
					if(tempList == null || tempList.size() == 0) {
					} else {
						actionMainBeanList.addAll(tempList);
					}
					if(actionMainBeanList.size() == 0){
						remind_text.setVisibility(View.VISIBLE);
						remind_text.setText("TA尚未发起过活动~~~");
					}else{
						remind_text.setVisibility(View.GONE);
					}
					updateListView();
					hideProgressDialog();
				}
			}
			@Override
			public void onError(VolleyError error) {
			}
		}, Config.BUSINESS_ACTION_URL, parameters);
	}
}
