/*
 * Shows the signed-in user's profile page: a header with avatar, name, coin balance, background
 * image and follow count, above a pull-to-refresh list of the activities that user joined. Both
 * requests read the user id from the "info" shared preferences and send it under both user keys,
 * so the page describes the stored user. getUserInfo fills the header views. getActionData fills
 * actionMainBeanList, and updateListView then creates or refreshes the adapter over that same
 * list. Clicks on the header, the follow area, the top-right menu and the popup items all go
 * through the single onClick switch.
 */
package com.daltenix.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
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
import com.daltenix.adapter.SkanCodeActionAdapter;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人资料页，头部为用户信息，下方为参与的活动列表
 */

public class ActionProviderInfoActivity extends BaseListActivity {
	
	
	private ImageButton back_btn;
	private TextView main_title;
	private ImageView right_img;//菜单
	private View headerView;
	private RelativeLayout header_all_layout;
	private TextView action_category_text;//活动类别标题
	private TextView remind_text;//列表为空时的提示
	private CircleImageView action_header_img;   //头像
	private TextView name_text; //用户名字
	private ImageView is_buiness_img; //是否是认证商户
	private TextView blueberry_coin_text;  //蓝莓币
	private TextView is_care,above_text;//关注状态  关注的人数
	private RelativeLayout main_title_layout;//标题
	private LinearLayout care_layout; //关注的人
	private ImageButton edit_info_img_btn;//编辑主页
	private   ImageView main_bg;
	/**
	 * Backing list for the activity rows. It is cleared and refilled in place and never
	 * reassigned, because it is the list handed to the adapter in updateListView, which later only
	 * gets notifyDataSetChanged; item clicks also index into it.
	 */
	private List<ActionMainBean> actionMainBeanList;
	private View vPopWindow;
	/**
	 * Menu popup built once in showPopWindow and toggled from the right_img click. It must exist
	 * before that click arrives, since that branch calls isShowing without a null check.
	 */
	private PopupWindow popWindow;
	private LinearLayout share_layout;
	private LinearLayout home_layout;
	private LMImageLoader imageLoader;
	
	/**
	 * Preferences named "info"; their "id" entry is the user id for every request and intent here,
	 * read as an empty string when unset.
	 */
	private SharedPreferences info;
	/**
	 * Null until the first successful list response; updateListView uses that null to choose
	 * between creating the adapter and notifying it.
	 */
	private SkanCodeActionAdapter actionMainAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.action_provider_info_layout);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the first set of rows each time the screen becomes visible, replacing rather
		// than appending, so returning from another screen shows current data.
		getActionData(false,"","","");//请求数据
		
	}
	@Override
	protected void onRefreshStateChanged(int mode, PullToRefreshBase refreshView) {
		// Mode 1 reloads, and the callback clears the list first. Mode 2 passes isLoadMore true,
		// so the callback appends to the items already shown.
		if (mode==1) {
			getActionData(false,"","","");//请求数据
		}else if(mode==2){
			getActionData(true,"","","");//请求数据
		}
	}
	@Override
	public void setupViews() {
		super.setupViews();
	        info = getSharedPreferences("info",Context.MODE_MULTI_PROCESS);
		      imageLoader=new LMImageLoader(this);
		      actionMainBeanList = new ArrayList<ActionMainBean>();
		      //实例化头部content!!!!!!!!!!!!!!!!!!!!!!!!
		      headerView = getLayoutInflater().inflate(R.layout.action_provider_info_header_layout,null);
		      remind_text = (TextView) headerView.findViewById(R.id.remind_text);
		      is_care = (TextView) headerView.findViewById(R.id.is_care);
		      action_category_text = (TextView) headerView.findViewById(R.id.action_category_text);
		      action_category_text.setText("参与的活动");
		      action_header_img = (CircleImageView) headerView.findViewById(R.id.action_header_img);
		      name_text = (TextView) headerView.findViewById(R.id.name_text);
		      is_buiness_img = (ImageView) headerView.findViewById(R.id.is_buiness_img);
		      // The merchant badge and the header edit button start hidden, although getUserInfo
		      // still sets the edit button's drawable from the follow state.
		      is_buiness_img.setVisibility(View.GONE);
		      blueberry_coin_text = (TextView) headerView.findViewById(R.id.blueberry_coin_text);
		      above_text = (TextView) headerView.findViewById(R.id.above_text);
		      care_layout = (LinearLayout) headerView.findViewById(R.id.care_layout);
		      care_layout.setVisibility(View.VISIBLE);
		      edit_info_img_btn = (ImageButton) headerView.findViewById(R.id.edit_info_img_btn);
		      edit_info_img_btn.setVisibility(View.GONE);
		      header_all_layout = (RelativeLayout) headerView.findViewById(R.id.header_all_layout);
		      main_bg = (ImageView) headerView.findViewById(R.id.main_bg);
		      // The header height is half the screen width, e.g. a 1080-pixel-wide screen gives a
		      // 540-pixel header.
		      int width = ViewSizeStrench.getWidth(this);
		      ViewSizeStrench.setHeight(header_all_layout,width/2);
		      header_all_layout.setOnClickListener(this);
		      //实例化头部content endd!!!!!!!!!!!!!!!!!!!!!!!!
		      back_btn=(ImageButton) findViewById(R.id.back_btn);
		      main_title_layout = (RelativeLayout) findViewById(R.id.main_title_layout);
		      main_title=(TextView) findViewById(R.id.main_title);
		      right_img=(ImageView) findViewById(R.id.right_img);
		      right_img.setVisibility(View.GONE);
		      back_btn.setOnClickListener(this);
		      main_title.setText("个人资料");
		      right_img.setImageResource(R.drawable.action_info_menu_img);
		      main_title_layout.setBackgroundResource(R.drawable.title_bg);
		      right_img.setOnClickListener(this);
		      edit_info_img_btn.setOnClickListener(this);
		      care_layout.setOnClickListener(this);
		      // Added as a non-selectable header, so it scrolls with the list while its own click
		      // listener, not the item listener, handles taps on it.
		      mListView.addHeaderView(headerView,null,false);
		      showPopWindow();
		      // A placeholder adapter over an empty list keeps the list usable until
		      // updateListView replaces it with SkanCodeActionAdapter on the first response.
		      setAdapter(new ActionMainAdapter(this,new ArrayList<ActionMainBean>()));
		      getUserInfo();//获取用户信息
		      getActionData(false,"","","");//请求数据
		      mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(ActionProviderInfoActivity.this,ActionDetailActivity.class);
						// The code subtracts 2 for the rows in front of the items, so position 2
						// maps to index 0 of actionMainBeanList and position 3 to index 1.
						intent.putExtra("actionId",actionMainBeanList.get(position-2).getId());
						intent.putExtra("praise_total",actionMainBeanList.get(position-2).getPraiseTotal());
						startActivity(intent);
					}
				});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reacts to result code 1000 from the cover screen opened in showInfoBgAlert, reloading
		// the header so a changed background appears.
		if (resultCode==1000) {
			getUserInfo();
		}
	}
	//获取用户信息
	private void getUserInfo() {
		// Both user keys carry the same stored id, so the response describes the user's own
		// profile.
		Map<String, String> parameters = new HashMap<String,String>();
		parameters.put("userided",info.getString("id", ""));//主用户id
		parameters.put("userid", info.getString("id", ""));//被关注用户id
		parameters.put("eventType", "48");
		HttpRequest.getInstance(this).requestJSON(new CallBack<JSONObject>() {

			@Override
			public void onComplete(boolean isSuccess, JSONObject obj) {
                 if (isSuccess) {
					// 填值
                	 if (obj.getString("headerImg")!=null&&!obj.getString("headerImg").equals("")) {
                		 imageLoader.loadImage(ActionProviderInfoActivity.this,action_header_img, Config.image_host+obj.getString("headerImg"));
	                 }
                	 if (obj.getString("nickname")!=null&&!obj.getString("nickname").equals("")) {
                		 name_text.setText(obj.getString("nickname"));//昵称
                	 }else {
                		 // Without a nickname, the phone number is shown masked: characters 3 to 6
                		 // become ****, e.g. 12345678901 becomes 123****8901. This needs at least
                		 // 7 characters.
                		 if (obj.getString("mobile")!=null&&!obj.getString("mobile").equals("")) {
                		 name_text.setText(obj.getString("mobile").substring(0,3)+"****"+obj.getString("mobile").substring(7,obj.getString("mobile").length()));//手机号（中间四位隐藏）
                	}
                	 }
                	 if (obj.getString("remain_total")!=null&&!obj.getString("remain_total").equals("")) {
                		 blueberry_coin_text.setText("蓝莓币:  "+obj.getString("remain_total"));//蓝莓币
                	 }
                	 if (obj.getString("skinPath")!=null&&!obj.getString("skinPath").equals("")) {
                		 imageLoader.loadImage(ActionProviderInfoActivity.this,main_bg, Config.image_host+obj.getString("skinPath"));//主页背景
                	 }
                	 if (obj.getString("isattention")!=null&&!obj.getString("isattention").equals("")) {
                		  // Only the exact string "1" counts as followed; any other non-empty
                		  // value picks the not-followed drawable.
                		  if (obj.getString("isattention").equals("1")) {
	                		edit_info_img_btn.setBackgroundResource(R.drawable.action_has_attention_edit_img);//已关注
	                		}else {
	                			edit_info_img_btn.setBackgroundResource(R.drawable.action_about_edit_img);//未关注
	                		}
                	 }
                	 if (obj.getString("attentionTotal")!=null&&!obj.getString("attentionTotal").equals("")) {
                	   if (obj.getString("attentionTotal").equals("")) {
                		is_care.setText("没有关注");
                	    }else {
                	    is_care.setText("关注");
                	    above_text.setText(obj.getString("attentionTotal"));//关注他人的总数
						}
                	 }else {
                  // A missing or empty attentionTotal shows the no-follow label and leaves
                  // above_text unchanged.
                  is_care.setText("没有关注");
					}
                	
				}else{
					// On a reported failure, the server's msg is shown as a toast and the progress
					// dialog is closed; the header keeps its previous values.
					new LMToast(ActionProviderInfoActivity.this,obj.getString("msg"));
					hideProgressDialog();
				}
			}

			@Override
			public void onError(VolleyError error) {
				hideProgressDialog();				
			}

		},Config.ACTION_USERINFO_URL, parameters);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.header_all_layout://改变背景
			// The background chooser opens only when a user id is stored.
			if (!info.getString("id","").equals("")) {
				showInfoBgAlert();
			}
			break;
		case R.id.care_layout:
			      // Opens the follow list for the stored user, with type "2".
			      Intent intent = new Intent(this,CareActivity.class);
			      intent.putExtra("type","2");
			      intent.putExtra("uid",info.getString("id", ""));
			      startActivity(intent);
			break;
		case R.id.edit_info_img_btn://编辑自己的主页
			  startActivity(new Intent(this,ActionBusinessInfoActivity.class).putExtra("uid", info.getString("id", "")));
			break;
		case R.id.share_layout:
			UmengShare.shareSocial(this, "", "", "", "", "", "", false);
			break;
		case R.id.home_layout:
			Intent intent1 = new Intent(this, MainActivity.class);
			intent1.putExtra("index", 1);
			startActivity(intent1);
			finish();
			break;
		case R.id.right_img:
			// Toggles the menu: a tap while it is open closes it, otherwise it drops down 22
			// pixels below right_img.
			if (popWindow.isShowing()) {
				popWindow.dismiss();
			} else {
				popWindow.showAsDropDown(right_img, 0, 22);
			}
			break;
		case R.id.back_btn:
			finish();
			break;
	
		default:
			break;
		}
	}
	private void showInfoBgAlert() {
		// The layout is placed on the dialog's window after show(). Tapping outside cancels the
		// dialog; its button opens the cover screen with request code 1000 and then dismisses the
		// dialog.
		final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
		dlg.show();
		Window window = dlg.getWindow();
		dlg.setCanceledOnTouchOutside(true);
		window.setContentView(R.layout.info_bg_layout);
		TextView ok = (TextView) window.findViewById(R.id.info_bg);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(mContext,
						ReplaceCoverActivtiy.class),1000);
				dlg.dismiss();
			}
		});
	}
	
	private void showPopWindow() {
		    vPopWindow = getLayoutInflater().inflate(R.layout.action_info_menu_layout, null, false);
			share_layout = (LinearLayout) vPopWindow.findViewById(R.id.share_layout);
			home_layout = (LinearLayout) vPopWindow.findViewById(R.id.home_layout);
			share_layout.setOnClickListener(this);
			home_layout.setOnClickListener(this);
			// Fixed 300 by 300 pixel popup. The background drawable, together with outside
			// touchability, lets a touch outside the popup close it.
			popWindow = new PopupWindow(vPopWindow, 300, 300, true);
			popWindow.setBackgroundDrawable(new BitmapDrawable());
			popWindow.setFocusable(true);
			popWindow.setOutsideTouchable(true);
	}

	
	
	
	//获得活动列表
	private void getActionData(final boolean isLoadMore,final String status,final String issingle,final String nowtime){
		// The stored user id is sent under both keys, as in getUserInfo.
		Map<String,String> parameters=new HashMap<String, String>();    
		parameters.put("userid",info.getString("id", ""));
		parameters.put("userided",info.getString("id", ""));
		parameters.put("eventType","43");
		getListData(isLoadMore, new CallBack<JSONObject>() {
			
			@Override
			public void onComplete(boolean isSuccess, JSONObject obj) {
				if(isSuccess){
					// "rows" holds the JSON array of activities, parsed straight into
					// ActionMainBean objects; a null or empty result adds nothing.
					String arrayStr= obj.getString("rows");
					List<ActionMainBean> tempList=JSONArray.parseArray(arrayStr,ActionMainBean.class);
					// A reload clears first so the new rows replace the old ones; a load-more
					// keeps them and appends.
					if(!isLoadMore){
						actionMainBeanList.clear();
					}
					if(tempList!=null&&tempList.size()!=0){
						actionMainBeanList.addAll(tempList);
					}
					// The empty-state hint depends on the combined list, so a load-more that
					// returns nothing still keeps the hint hidden when earlier items exist.
					if (actionMainBeanList.size()==0) {
						remind_text.setVisibility(View.VISIBLE);
					}else {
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
	
	private void updateListView(){
		// The first call replaces the placeholder with a SkanCodeActionAdapter over
		// actionMainBeanList. Later calls only notify it, which relies on the list being changed
		// in place.
		if(actionMainAdapter==null){
			actionMainAdapter = new SkanCodeActionAdapter(this,actionMainBeanList,"1",info.getString("id", ""));
			setAdapter(actionMainAdapter);
		}else{
			actionMainAdapter.notifyDataSetChanged();
		}
		
	}
}
