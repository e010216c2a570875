/*
 * Shows the user's feedback history as a chat-style list and lets them send new feedback. On
 * creation, and on each pull-to-refresh or load-more, getConsumeList posts the user id from the
 * "info" preferences with event type 27. It splits each returned row into client and reply entries
 * in moreComplaintsList, then rebuilds allComplaintsList from it in reverse for the adapter. The
 * send button posts the typed text with event type 28 through submitContent, guarded by is_upload,
 * and a successful send triggers a full reload. Both lists are created in setupViews and must
 * exist before any response is handled.
 */
package com.daltenix.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.daltenix.adapter.ComplaintAdapter;
import com.daltenix.api.CallBack;
import com.daltenix.api.HttpRequest;
import com.daltenix.bean.ComplaintBean;
import com.daltenix.blueberry.R;
import com.daltenix.util.Config;
import com.daltenix.util.ToolUtil;
import com.daltenix.view.LMToast;
import com.daltenix.view.MarqueeTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComplaintsActivity extends BaseListActivity implements View.OnClickListener {
	private LinearLayout qq_client_layout;
	private ImageView right_img;
	private TextView others;
	private TextView select_check;
	private ImageButton back_btn;
	private TextView main_title;
	private ImageButton callPhoneBtn;
	/**
	 * True while the category list is collapsed; each tap on select_check flips it together with
	 * category_layout's visibility.
	 */
	private boolean isChecked = true;
	private TextView suggestion;
	private TextView complaints;
	private EditText complaints_content;
	private LinearLayout category_layout;
	private Button btn_send;
	/**
	 * Entries in server order, with each answered row expanded into a reply entry followed by its
	 * client entry; kept across load-more pages and cleared on refresh.
	 */
	private List<ComplaintBean> moreComplaintsList;
    /**
     * Reversed copy of moreComplaintsList that the adapter displays; it is cleared and refilled in
     * place, so the adapter built on it keeps pointing at the current data.
     */
    private List<ComplaintBean> allComplaintsList;
	private MarqueeTextView toast_txt;
	ComplaintAdapter mAdapter;
	/**
	 * Cleared when a send starts and set again on every outcome (no network, success, failure,
	 * error), so at most one submit is in flight.
	 */
	private boolean is_upload = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complaint_layout);
		showProgressDialog();
		getConsumeList(false, "", "", "");
	}
	
	@Override
	public void setupViews() {
		super.setupViews();
		initFindViewById();
		init();
		boundClick();
	}

	@Override
	protected void onRefreshStateChanged(int mode, PullToRefreshBase refreshView) {
		if (mode == 1) {// 下拉刷新
			getConsumeList(false, "", "", "");
		} else if (mode == 2) {// 加载更多
			getConsumeList(true, "", "", "");
		}
	}
	
	/**
	 * With isLoadMore false, the existing entries are dropped first; otherwise the new page is
	 * appended before the display list is rebuilt.
	 */
	private void getConsumeList(final boolean isLoadMore, String status, String issingle, String nowtime) {
		SharedPreferences info = getSharedPreferences("info", Context.MODE_PRIVATE);
		String cityCode = info.getString("cityCode", "");
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("userId", info.getString("id", ""));
		parameters.put("eventType", "27");
		getListData(isLoadMore, new CallBack<JSONObject>() {
			@Override
			public void onComplete(boolean isSuccess, JSONObject obj) {
				if (isSuccess) {
					String arrayStr = obj.getString("rows");
					List<ComplaintBean> tempList = JSONArray.parseArray(arrayStr, ComplaintBean.class);
					if (!isLoadMore) {
						moreComplaintsList.clear();
					}
					if (tempList != null && tempList.size() != 0) {
						// A row without backInfo yields one client entry; a row with backInfo
						// yields the reply first and then the client text, both under the row's
						// id.
						for (ComplaintBean complaintsInfos : tempList) {
							if (complaintsInfos.getBackInfo() == null) {
								ComplaintBean moreComplaints = new ComplaintBean();
								moreComplaints.setContent(complaintsInfos.getContent());
								moreComplaints.setId(complaintsInfos.getId());
								moreComplaints.setIs_client(true);
								moreComplaintsList.add(moreComplaints);
								
							} else {
								ComplaintBean moreComplaints_server = new ComplaintBean();
								moreComplaints_server.setContent(complaintsInfos.getBackInfo());
								moreComplaints_server.setId(complaintsInfos.getId());
								moreComplaints_server.setIs_client(false);
								moreComplaintsList.add(moreComplaints_server);
								
								ComplaintBean moreComplaints_client = new ComplaintBean();
								moreComplaints_client.setContent(complaintsInfos.getContent());
								moreComplaints_client.setId(complaintsInfos.getId());
								moreComplaints_client.setIs_client(true);
								moreComplaintsList.add(moreComplaints_client);
							}
						}
					}
					// Worked example: rows A (no reply) and B (reply R) give moreComplaintsList
					// [A, R, B]; the reversed copy is [B, R, A], so within a row the client text
					// shows above its reply, and on load-more the newly appended page ends up at
					// the front.
					allComplaintsList.clear();
                    for(int i= 0;i<moreComplaintsList.size();i++){
                        ComplaintBean  complaintBean = new ComplaintBean();
                        complaintBean.setIs_client(moreComplaintsList.get(moreComplaintsList.size()-i-1).isIs_client());
                        complaintBean.setContent(moreComplaintsList.get(moreComplaintsList.size()-i-1).getContent());
                        complaintBean.setId(moreComplaintsList.get(moreComplaintsList.size()-i-1).getId());
                        allComplaintsList.add(complaintBean);
                    }
					updateListView();
				}
				// The progress dialog is hidden once a response arrives, whether it succeeded or
				// not.
				hideProgressDialog();
			}

			// A network error leaves both lists unchanged.
			@Override
			public void onError(VolleyError error) {
			}
		}, Config.GETFEEDBACK_URL, parameters);
	}
	
	/**
	 * Creates the adapter once over allComplaintsList and afterwards only notifies it, which works
	 * because that list object is never replaced.
	 */
	private void updateListView() {
		 if(mAdapter==null){
             mAdapter = new ComplaintAdapter(this, allComplaintsList);
             setAdapter(mAdapter);
		 }else{
             mAdapter.notifyDataSetChanged();
         }
        mListView.setSelection(mListView.getBottom());
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event is handled: it hides the keyboard for the input field,
		// finishes and consumes the event, while repeats and other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			InputMethodManager imm = ( InputMethodManager ) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(complaints_content.getWindowToken(), 0);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_img:	//QQ客户端
			// Opens a chat link through whatever app handles the URI; if none does, startActivity
			// throws and a toast is shown instead.
			try{
				startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789&version=1")));
            }catch(Exception e){
            	new LMToast(this, "未安装QQ客户端");
            }
			break;
		case R.id.qq_client_layout:	//QQ客户端
			try{
				startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789&version=1")));
            }catch(Exception e){
            	new LMToast(this, "未安装QQ客户端");
            }
			break;
		case R.id.suggestion: // 意见
			// back() resets all three category backgrounds, so only the tapped option stays
			// highlighted, and its label is copied into select_check.
			back();
			suggestion.setBackgroundResource(R.color.white);
			select_check.setText("意见");
			break;
		case R.id.complaints: // 投诉
			back();
			complaints.setBackgroundResource(R.color.white);
			select_check.setText("投诉");
			break;
		case R.id.others: // 其它
			back();
			others.setBackgroundResource(R.color.white);
			select_check.setText("其它");
			break;
		case R.id.select_check:// 展开或收起分类列表
			if (isChecked) {
				category_layout.setVisibility(View.VISIBLE);
				isChecked = false;
			} else {
				category_layout.setVisibility(View.GONE);
				isChecked = true;
			}
			break;
		case R.id.btn_send:
			// The text must be longer than five characters, so six is the minimum; is_upload then
			// blocks repeat taps until the request finishes.
			if(complaints_content.getText().length()>5){
				if (is_upload) {
					is_upload = false;
	                submitContent();
	            }
			}else{
				new LMToast(this, "您输入的内容太少！");
			}
			break;
		case R.id.back_btn:// 返回按钮
			InputMethodManager imm = (InputMethodManager)  getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(complaints_content.getWindowToken(), 0);
			finish();
			break;
		case R.id.call_phone_num_btn:// 客服电话
			ToolUtil.callPhone(this, getString(R.string.str_custome_service_phone_num));
			break;
		default:
			break;
		}
	}

	private void initFindViewById() {
	    // Both lists are created here, before the adapter or any response handler uses them.
	    moreComplaintsList = new ArrayList<ComplaintBean>();
        allComplaintsList = new ArrayList<ComplaintBean>();
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		main_title = (TextView) findViewById(R.id.main_title);
		right_img = (ImageView) findViewById(R.id.right_img);
		qq_client_layout = (LinearLayout) findViewById(R.id.qq_client_layout);
		callPhoneBtn = (ImageButton) findViewById(R.id.call_phone_num_btn);
		callPhoneBtn.setVisibility(View.VISIBLE);
		toast_txt = (MarqueeTextView) findViewById(R.id.toast_txt);
		category_layout = (LinearLayout) findViewById(R.id.category_layout);
		select_check = (TextView) findViewById(R.id.select_check);
		suggestion = (TextView) findViewById(R.id.suggestion); // 建议
		complaints = (TextView) findViewById(R.id.complaints);
		others = (TextView) findViewById(R.id.others);
		complaints_content = (EditText) findViewById(R.id.complaints_content);
		btn_send = (Button) findViewById(R.id.btn_send);
	}

	private void init() {
		main_title.setText(R.string.str_helper_title);
	}

	private void boundClick() {
		back_btn.setOnClickListener(this);
		right_img.setOnClickListener(this);
		qq_client_layout.setOnClickListener(this);
		callPhoneBtn.setOnClickListener(this);
		select_check.setOnClickListener(this);
		suggestion.setOnClickListener(this);
		complaints.setOnClickListener(this);
		others.setOnClickListener(this);
		btn_send.setOnClickListener(this);
	}
	 /**
	  * Restores the normal background on every category option.
	  */
	 public void back(){ 
		 	 suggestion.setBackgroundResource(R.color.tab_text_normal);
			 complaints.setBackgroundResource(R.color.tab_text_normal);
			 others.setBackgroundResource(R.color.tab_text_normal);
	 }

	 /**
	  * Sends the typed text with the user id and event type 28.
	  */
	 public void submitContent(){
		 // When there is no network, is_upload is reset, so later taps on send can try again.
		 if (!ToolUtil.verifyNetwork(mContext)) {
			 new LMToast(this, "网络不可用");
			 is_upload = true;
			 return;
		 }
		 Map<String, String> parameters = new HashMap<String, String>();
		 parameters.put("userId", getSharedPreferences("info", Context.MODE_PRIVATE).getString("id", ""));
		 parameters.put("content", complaints_content.getText().toString());
		 parameters.put("eventType", "28");
		 HttpRequest.getInstance(this).requestJSON(new CallBack<JSONObject>() {
			 @Override
			 public void onComplete(boolean isSuccess, JSONObject obj) {
				 // The sent text is read from the field before it is cleared below; it is appended
				 // as a client entry so it shows at once, and allComplaintsList is rebuilt from
				 // the server's rows when the reload at the end succeeds.
				 if (isSuccess) {
					 new LMToast(ComplaintsActivity.this, "非常感谢，您的宝贵意见我们已经收到！");
                     ComplaintBean moreComplaints_client = new ComplaintBean();
                     moreComplaints_client.setContent(complaints_content.getText().toString());
                     moreComplaints_client.setId("");
                     moreComplaints_client.setIs_client(true);
                     allComplaintsList.add(moreComplaints_client);
                     if (mAdapter == null) {
                         mAdapter = new ComplaintAdapter(ComplaintsActivity.this, allComplaintsList);
                     }
                     setAdapter(mAdapter);
                     mAdapter.notifyDataSetChanged();
                     complaints_content.setText("");
                     complaints_content.setHint("");
                     setListBottom();
                     is_upload = true;
                     getConsumeList(false, "", "", "");

				 } else {
					 // String concatenation turns a null msg into the text "null" rather than
					 // throwing.
					 new LMToast(ComplaintsActivity.this, ""+obj.getString("msg"));
					 is_upload = true;
				 }
			 }

		 	 @Override public void onError(VolleyError error) {
				 is_upload = true;

             }
		 },Config.FEEDBACK_URL, parameters);

	 }
}
