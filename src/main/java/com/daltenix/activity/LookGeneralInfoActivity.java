/*
 * Shows one merchant's profile: a header with avatar, name, background image, follower count and a
 * follow toggle, above a pull-to-refresh list of that merchant's activities. setupViews builds the
 * header and the popup menu, then starts two requests: getUserInfo fills the header, and
 * getActionData loads the list. Both send the merchant id from the launching intent and the
 * logged-in id from the "info" preferences. The is_attention flag is set from the profile response
 * and flipped by follow or unfollow requests, and onClick reads it to pick which request to send.
 */
package com.daltenix.activity;

import android.content.Context;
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

public class LookGeneralInfoActivity extends BaseListActivity {
	private ImageButton back_btn, edit_info_img_btn;
	private TextView remind_text, blueberry_coin_text, name_text, above_text,
			is_care, action_category_text;
	private CircleImageView action_header_img;
	private List<ActionMainBean> actionMainBeanList;
	private ActionMainAdapter actionMainAdapter;
	private TextView main_title;
	private ImageView right_img,main_bg;
	private RelativeLayout main_title_layout, header_layout,header_all_layout;
	private PopupWindow popWindow;
	private View vPopWindow;
	private LinearLayout share_layout, home_layout, care_layout;
	/**
	 * Preferences file "info"; its "id" entry is the logged-in user's id, and an empty string
	 * there is treated as not logged in.
	 */
	private SharedPreferences info;
	// 商家id
	private String userid;
	/**
	 * Starts as the intent's "usercode" extra, is replaced by the profile response's value when
	 * that is non-empty, and is passed to addAttention as the push tag.
	 */
	private String usercode;
	/**
	 * True means the viewer follows this merchant; it starts true until getUserInfo reports
	 * "isattention".
	 */
	private boolean is_attention = true;
	private LMImageLoader imageLoader;
	private View headerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Only the layout is set here; setupViews looks up back_btn, main_title and the other
		// title-bar views in this layout, so it must run after this call.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.action_provider_info_layout);
	}

	@Override
	protected void onRefreshStateChanged(int refreshState, PullToRefreshBase refreshView) {
		// 1: 下拉刷新, 2: 上拉加载更多
		if (refreshState == 1) {
			getActionData(false, "", "", "");
		} else if (refreshState == 2) {
			getActionData(true, "", "", "");
		}
	}

	@Override
	public void setupViews() {
		super.setupViews();
		int height = ViewSizeStrench.getHeight(LookGeneralInfoActivity.this);
		// MODE_MULTI_PROCESS makes the platform reload the file if another process changed it, so
		// the stored login id is current.
		info = getSharedPreferences("info", Context.MODE_MULTI_PROCESS);
		userid = getIntent().getStringExtra("userid");
		usercode = getIntent().getStringExtra("usercode");
		imageLoader = new LMImageLoader(LookGeneralInfoActivity.this);
		actionMainBeanList = new ArrayList<ActionMainBean>();
		// 获得头部局
		headerView = this.getLayoutInflater().inflate(
				R.layout.action_provider_info_header_layout, null);
		// 获得头部局的子控件
		remind_text = (TextView) headerView.findViewById(R.id.remind_text);
		is_care = (TextView) headerView.findViewById(R.id.is_care);
		action_header_img = (CircleImageView) headerView
				.findViewById(R.id.action_header_img);
		header_layout = (RelativeLayout) headerView
				.findViewById(R.id.header_layout);
		// Square avatar frame sized from the screen height, e.g. 1920 / 11 = 174 px each side by
		// integer division.
		ViewSizeStrench.setHeightAndWidth(header_layout, height / 11,
				height / 11);

		name_text = (TextView) headerView.findViewById(R.id.name_text);
		blueberry_coin_text = (TextView) headerView
				.findViewById(R.id.blueberry_coin_text);
		above_text = (TextView) headerView.findViewById(R.id.above_text);
		care_layout = (LinearLayout) headerView.findViewById(R.id.care_layout);
		action_category_text = (TextView) headerView
				.findViewById(R.id.action_category_text);
		edit_info_img_btn = (ImageButton) headerView.findViewById(R.id.edit_info_img_btn);
		header_all_layout=(RelativeLayout)headerView.findViewById(R.id.header_all_layout);
		main_bg = (ImageView) headerView.findViewById(R.id.main_bg);
		int width=ViewSizeStrench.getWidth(LookGeneralInfoActivity.this);
		// The header area is half the screen width tall, e.g. 540 px on a 1080 px wide screen.
		ViewSizeStrench.setHeight(header_all_layout, width/2);
		back_btn = (ImageButton) LookGeneralInfoActivity.this.findViewById(R.id.back_btn);
		blueberry_coin_text.setVisibility(View.GONE);
		main_title_layout = (RelativeLayout) LookGeneralInfoActivity.this
				.findViewById(R.id.main_title_layout);
		main_title = (TextView) LookGeneralInfoActivity.this.findViewById(R.id.main_title);
		right_img = (ImageView) LookGeneralInfoActivity.this.findViewById(R.id.right_img);
		back_btn.setOnClickListener(this);
		main_title.setText("商家资料");
		action_category_text.setText("TA的活动");
		right_img.setVisibility(View.GONE);
		right_img.setImageResource(R.drawable.action_info_menu_img);
		main_title_layout.setBackgroundResource(R.drawable.title_bg);
		right_img.setOnClickListener(this);
		// When the merchant is the logged-in user, the follow button is hidden so users cannot
		// follow themselves.
		if(userid.equals(info.getString("id", ""))){
			edit_info_img_btn.setVisibility(View.GONE);
		}else{
			edit_info_img_btn.setVisibility(View.VISIBLE);
		}
		edit_info_img_btn.setOnClickListener(this);
		care_layout.setOnClickListener(this);
		// The header is added before setAdapter below, and false makes it unselectable so taps on
		// it do not reach the item listener.
		mListView.addHeaderView(headerView, null, false);
		showPopWindow();
		showProgressDialog("加载中.....");
		// Placeholder adapter over an empty list; actionMainAdapter is still null, so the first
		// updateListView replaces it with one bound to actionMainBeanList.
		this.setAdapter(new ActionMainAdapter(this,
				new ArrayList<ActionMainBean>()));
		// Profile and activity requests are sent back to back and finish in any order; the
		// progress dialog is closed by whichever path reaches hideProgressDialog.
		init();
		getActionData(false, "", "", "");
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent detailIntent = new Intent(LookGeneralInfoActivity.this,
						ActionDetailActivity.class);
				// Subtracting 2 maps the list position to an index in actionMainBeanList, so
				// position 2 opens element 0; headerView is one of the two leading slots.
				detailIntent.putExtra("actionId",
						actionMainBeanList.get(position - 2).getId());
				startActivity(detailIntent);
			}
		});

	}

	private void init() {
		getUserInfo();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.care_layout:
			Intent careIntent = new Intent(LookGeneralInfoActivity.this,
					CareActivity.class);
			careIntent.putExtra("uid", userid);
			careIntent.putExtra("type", "2");
			startActivity(careIntent);
			break;
		case R.id.edit_info_img_btn:
			// An empty stored id means no login, so the user is sent to the login screen instead
			// of sending a follow request.
			if (info.getString("id", "").equals("")) {
				startActivity(new Intent(LookGeneralInfoActivity.this,
						LoginActivityVFourTwo.class));
			} else {
				// The current flag picks the request: following sends unfollow, and not following
				// sends follow with the viewer id, merchant id and usercode.
				if (is_attention == true) {
					cancelAttention(userid);
				} else {
					addAttention(info.getString("id", ""), userid, usercode);
				}

			}
			break;
		case R.id.share_layout:
			UmengShare.shareSocial(LookGeneralInfoActivity.this, "", "", "", "", "", "", false);
			break;

		case R.id.home_layout:
			Intent mainIntent = new Intent(LookGeneralInfoActivity.this,
					MainActivity.class);
			// Opens MainActivity at index 1 and finishes this screen, so back does not return to
			// it.
			mainIntent.putExtra("index", 1);
			startActivity(mainIntent);
			finish();
			break;

		case R.id.right_img:
			// Tapping the menu icon toggles the popup, which drops 22 px below the icon.
			if (popWindow.isShowing()) {
				popWindow.dismiss();
			} else {
				popWindow.showAsDropDown(right_img, 0, 22);
			}
			break;
		case R.id.back_btn:
			LookGeneralInfoActivity.this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Sends eventType 46 with the viewer and merchant ids; on success it clears is_attention,
	 * passes the merchant id and "0" to notifFoucsChange and shows the not-following button image.
	 */
	private void cancelAttention(final String adminid) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("userid", info.getString("id", ""));
		parameters.put("adminid", adminid);
		parameters.put("eventType", "46");
		HttpRequest.getInstance(mContext).requestJSON(new CallBack<JSONObject>() {

			@Override
			public void onComplete(boolean isSuccess, JSONObject obj) {
				if (isSuccess) {
					is_attention = false;
					new LMToast(LookGeneralInfoActivity.this, "取消关注成功");
					notifFoucsChange(adminid, "0");
					edit_info_img_btn.setBackgroundResource(R.drawable.action_about_edit_img);
				} else {
					// A failed response shows the server's "msg" text.
					new LMToast(mContext, obj.getString("msg"));
				}
			}

			@Override
			public void onError(VolleyError error) {
			}
		}, Config.ACTION_CANCEL_ATTENTION_URL, parameters);
	}

	private void showPopWindow() {
		vPopWindow = getLayoutInflater().inflate(
				R.layout.action_info_menu_layout, null, false);
		share_layout = (LinearLayout) vPopWindow
				.findViewById(R.id.share_layout);
		home_layout = (LinearLayout) vPopWindow.findViewById(R.id.home_layout);
		share_layout.setOnClickListener(this);
		home_layout.setOnClickListener(this);
		// Popup is a fixed 300 by 300 pixels and focusable, so it takes key and touch focus while
		// shown.
		popWindow = new PopupWindow(vPopWindow, 300, 300, true);
		// A non-null background is what lets a PopupWindow close on outside touches on older
		// Android versions, together with setOutsideTouchable.
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
	}

	/**
	 * Requests eventType 37 for this merchant through getListData and rebuilds or extends
	 * actionMainBeanList from the "rows" array of the response.
	 */
	private void getActionData(final boolean isLoadMore, String status, String issingle, String nowtime) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("adminid", userid);
		parameters.put("userid", info.getString("id", ""));
		parameters.put("eventType", "37");
		getListData(isLoadMore, new CallBack<JSONObject>() {
			@Override
			public void onComplete(boolean isSuccess, JSONObject obj) {
				if (isSuccess) {
					String arrayStr = obj.getString("rows");
					// A null or empty parse result adds nothing, but a non-load-more call has
					// already cleared the list, so the empty message then shows.
					List<ActionMainBean> tempList = JSONArray.parseArray(arrayStr, ActionMainBean.class);
					if (!isLoadMore) {
						actionMainBeanList.clear();
					}
					if (tempList != null && tempList.size() != 0) {
						actionMainBeanList.addAll(tempList);
					}
					// The empty hint depends on the whole list, not just this page, so a load more
					// that returns nothing keeps the earlier rows visible.
					if (actionMainBeanList.size() == 0) {
						remind_text.setVisibility(View.VISIBLE);
						remind_text.setText("TA没有活动~~~");
					} else {
						remind_text.setVisibility(View.GONE);
					}
					updateListView();
				}
				// The dialog shown in setupViews is hidden once the load ends, whether it
				// succeeds or fails.
				hideProgressDialog();
			}
			@Override
			public void onError(VolleyError error) {
			}
		}, Config.BUSINESS_ACTION_URL, parameters);
	}

	private void updateListView() {
		// The adapter wraps actionMainBeanList itself, so after the first call a change notice is
		// enough to show rows that getActionData added or cleared.
		if (actionMainAdapter == null) {
			actionMainAdapter = new ActionMainAdapter(
					LookGeneralInfoActivity.this, actionMainBeanList);
			LookGeneralInfoActivity.this.setAdapter(actionMainAdapter);
		} else {
			actionMainAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Asks for eventType 48 with the viewer as "userided" and the merchant as "userid", then fills
	 * each header field only when its response value is non-null and non-empty.
	 */
	private void getUserInfo() {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("userided", info.getString("id",""));
		parameters.put("userid", userid);
		parameters.put("eventType", "48");
		HttpRequest.getInstance(LookGeneralInfoActivity.this).requestJSON(new CallBack<JSONObject>() {

			@Override
			public void onComplete(boolean isSuccess, JSONObject obj) {
				if (isSuccess) {
					if (obj.getString("headerImg") != null
							&& !obj.getString("headerImg").equals("")) {
						imageLoader.loadImage(
								LookGeneralInfoActivity.this,
								action_header_img,
								Config.image_host + obj.getString("headerImg"));
					}
					if (obj.getString("usercode") != null
							&& !obj.getString("usercode").equals("")
							) {
						usercode=obj.getString("usercode");
					}
					if (obj.getString("nickname") != null
							&& !obj.getString("nickname").equals("")) {
						name_text.setText(obj.getString("nickname"));
					} else {
						if (obj.getString("mobile")!= null
								&& !obj.getString("mobile").equals("")) {
							// With no nickname, the mobile number is shown masked: the first three
							// characters, "****", then everything from index 7, e.g. "abcdefghijk"
							// becomes "abc****hijk".
							name_text.setText(obj.getString("mobile").substring(0, 3)+"****"+obj.getString("mobile").substring(7,obj.getString("mobile").length()));
						}
					}

					if (obj.getString("remain_total") != null
							&& !obj.getString("remain_total").equals("")) {
						// The coin text is set even though setupViews hid this view.
						blueberry_coin_text.setText("蓝莓币:  "
								+ obj.getString("remain_total"));
					}
					if (obj.getString("skinPath") != null
							&& !obj.getString("skinPath").equals("")) {
						imageLoader.loadImage(
								LookGeneralInfoActivity.this,
								main_bg,
								Config.image_host + obj.getString("skinPath"));
					}
					if (obj.getString("isattention") != null
							&& !obj.getString("isattention").equals("") ) {
						// Only "1" counts as following; any other non-empty value shows the follow
						// image and clears the flag.
						if (obj.getString("isattention").equals("1")) {
							is_attention = true;
							edit_info_img_btn.setBackgroundResource(R.drawable.action_has_attention_edit_img);
						} else {
							is_attention = false;
							edit_info_img_btn.setBackgroundResource(R.drawable.action_about_edit_img);
						}
					}

					// A present follower total shows the "关注" label with the count in above_text;
					// a missing or empty value shows "没有关注" instead.
					if (obj.getString("attentionTotal") != null
							&& !obj.getString("attentionTotal").equals("")) {
						if (obj.getString("attentionTotal").equals("")) {
							is_care.setText("没有关注");
						} else {
							is_care.setText("关注");
							above_text.setText(obj.getString("attentionTotal"));
						}
					} else {
						is_care.setText("没有关注");
					}
				} else {
					new LMToast(LookGeneralInfoActivity.this,
							obj.getString("msg"));
					// On success the dialog is left for getActionData to close; only failure and
					// network error close it here.
					hideProgressDialog();
				}
			}
			@Override
			public void onError(VolleyError error) {
				hideProgressDialog();
			}
		}, Config.ACTION_USERINFO_URL, parameters);

	}

	/**
	 * The userid parameter is the viewer's id and shadows the field; adminid is the merchant being
	 * followed.
	 */
	private void addAttention(String userid, final String adminid, final String usercode) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("userid", userid);
		parameters.put("adminid", adminid);
		parameters.put("eventType", "45");
		HttpRequest.getInstance(LookGeneralInfoActivity.this).requestJSON(new CallBack<JSONObject>() {
			@Override
			public void onComplete(boolean isSuccess, JSONObject obj) {
				if (isSuccess) {
					new LMToast(LookGeneralInfoActivity.this, "关注成功");
					edit_info_img_btn.setBackgroundResource(R.drawable.action_has_attention_edit_img);
					is_attention = true;
					// After a successful follow, the merchant id and "1" are passed to
					// notifFoucsChange, and usercode is set as a push tag on this device through
					// XGPushManager.
					notifFoucsChange(adminid, "1");
					XGPushManager.setTag(mContext, usercode);
				} else {
					new LMToast(LookGeneralInfoActivity.this, obj.getString("msg"));
					hideProgressDialog();
				}
			}
			@Override
			public void onError(VolleyError error) {
				// Network errors close the progress dialog without a message or any change to
				// is_attention.
				hideProgressDialog();
			}
		}, Config.ADD_CARE_URL, parameters);

	}
}
