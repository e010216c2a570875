/*
 * Lets the user redeem an item as a phone top-up. The screen takes a phone number twice and checks
 * that both entries are 11 characters long, identical and match a fixed prefix pattern. It then
 * asks for confirmation before it sends a purchase request. setupViews looks up the views and
 * reads the item id, provider id, convert type and convert way from the launching Intent. After
 * that, onClick validates the input, showExitGameAlert asks for confirmation and getBuy posts the
 * request. A successful reply opens a result dialog whose buttons lead to the order list, the
 * provider page or back. These ids stay in fields between the steps, so setupViews must run before
 * any click.
 */
package com.daltenix.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.daltenix.api.CallBack;
import com.daltenix.api.HttpRequest;
import com.daltenix.blueberry.R;
import com.daltenix.util.Config;
import com.daltenix.util.ToolUtil;
import com.daltenix.util.ViewSizeStrench;
import com.daltenix.view.LMToast;

import java.util.HashMap;
import java.util.Map;

/**
 * 联通话费页面
 */
public class UnionBlueberryActivity extends BaseActivity{

	private EditText phone,confirm_phone;
	private TextView confirm_btn,main_title;
	private ImageButton back_btn;
	private ImageView right_img;
	private View buy_progress;
	private ProgressBar buy_progressbar;
	/**
	 * Item id from the Intent extra "id"; getBuy sends it as commodId.
	 */
	private String id;
	private String convertType;
	private String convertway;
	/**
	 * Provider id from the Intent; when it is empty or null, the success dialog's provider button
	 * only closes the dialog.
	 */
	private String provider_id = "";
	/**
	 * Shared preferences file "info"; getBuy reads the user id from its "id" key and falls back to
	 * an empty string.
	 */
	private SharedPreferences info;
	private boolean is_destroy = false;
	private Dialog complete_dialog;
	private AlertDialog mDialog = null;
	private Dialog buyDialog;
	private AlertDialog confirm_dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.union_blueberry_layout);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		is_destroy = true;
		System.gc();
	}
	
	/**
	 * Must run after initFindViewById, because right_img stays null until that method looks it up.
	 * It re-reads id, provider_id and convertType from the same Intent, so the values match what
	 * initFindViewById stored.
	 */
	private void initInfo(){
		right_img.setVisibility(View.GONE);
		id = getIntent().getStringExtra("id");
		provider_id = getIntent().getStringExtra("provider_id");
		convertType = getIntent().getStringExtra("convertType");
	}
	
	//给控件绑定点击事件
	private void boundClick(){
		confirm_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);
	}
	private void initFindViewById(){
		info = mContext.getSharedPreferences("info",Context.MODE_MULTI_PROCESS);
		phone = (EditText) findViewById(R.id.phone);
		confirm_phone  = (EditText) findViewById(R.id.confirm_phone);
		confirm_btn = (TextView)findViewById(R.id.confirm_btn);
		right_img = (ImageView)findViewById(R.id.right_img);
		back_btn = (ImageButton)findViewById(R.id.back_btn);
		main_title = (TextView)findViewById(R.id.main_title);
		// These extras feed getBuy; convertway is read only here.
		id = getIntent().getStringExtra("id");
		convertType = getIntent().getStringExtra("convertType");
		convertway = getIntent().getStringExtra("convertway");
		provider_id = getIntent().getStringExtra("provider_id");
		main_title.setText("联通沃贝");
		boundClick();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.confirm_btn:
			// Each check guards the next, so only the first failing rule produces a toast. For
			// example, "1301234567" (10 digits) stops here with the last message.
			if (!phone.getText().toString().equals("") && phone.getText().length() == 11) {
				if (!confirm_phone.getText().toString().equals("") && confirm_phone.getText().length() == 11) {
					if (phone.getText().toString().equals(confirm_phone.getText().toString())) {
						if (checkCUTMobilenum(phone.getText().toString())) {
							showExitGameAlert();
							
						} else {
							new LMToast(this,"你输入的不是联通号码");
						}
					} else {
						new LMToast(this,"对不起，你两次输入的手机号码不一致！");
					}
				} else {
					new LMToast(this,"请正确填写你的确认手机号码（11位）");
				}
			} else {
				new LMToast(this,"请正确填写你的联通手机号码（11位）");
			}
			
			break;
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}
	
	//初始化控件属性
	@Override
	public void setupViews() {
		// Order matters: views are looked up first, then listeners are bound and extras re-read.
		// initFindViewById already binds the click listeners, and binding the same listener again
		// replaces it, so each click still reaches onClick once.
		initFindViewById();
		boundClick();
		initInfo();
	}

	/**
	 * 沃贝兑换请求
	 * @param fid 商品所属哪个service
	 * @param commodId 商品id
	 * @param convertWay 兑换的点券数
	 */
	public void getBuy(final AlertDialog dlg,String fid,String commodId,String convertWay){
		// The request carries commodId, convertway, the activity's convertType, the first phone
		// field and a fixed eventType of 9.
		Map<String,String> parameters = new HashMap<String,String>();
		parameters.put("userId", info.getString("id",""));
		parameters.put("commodId", commodId);
		parameters.put("convertway", convertWay);
		parameters.put("convertType", convertType);
		parameters.put("personTel", phone.getText().toString());
		parameters.put("eventType", "9");

		HttpRequest.getInstance(mContext).requestJSON(new CallBack<JSONObject>(){
			@Override
			public void onComplete(boolean isSuccess, JSONObject obj) {
				// dlg is the confirmation dialog from showExitGameAlert. On failure the server's
				// "msg" field is shown as a toast.
				dlg.dismiss();
				if (isSuccess) {
					showHuanGouSuccessDialog();
				}else{
					new LMToast(mContext, obj.getString("msg"));
				}
			}

			@Override
			public void onError(VolleyError err) {
			}
		}, Config.BUY_URL, parameters);
	}
	
	
	private void showHuanGouSuccessDialog(){
		mDialog = new AlertDialog.Builder(mContext).create();
		// The dialog is shown before its window gets the custom layout and size; setting the
		// window's content view replaces the default alert layout.
		mDialog.show();			
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.duihuan_success_layout, null);
		mDialog.getWindow().setContentView(view);
		
        int width = ViewSizeStrench.getWidth(mContext);
        // The dialog is 80% of the screen width with a 4:3 shape; a screen 1080 pixels wide gives
        // 864 by 648.
        int popWidth = width*8/10;
        int popHeight  = popWidth*3/4;

        mDialog.getWindow().setLayout(popWidth,popHeight);
        
        view.findViewById(R.id.chakan).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				Intent intent = new Intent(mContext, OrderCollectionActivity.class);
				startActivity(intent);
				finish();
			}
		});
        
        view.findViewById(R.id.youhui).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				// Without a provider id this button only dismisses the dialog, and the page stays
				// open.
				if (!TextUtils.isEmpty(provider_id)) {
					Intent intent = new Intent(mContext, MerchantsDetailActivity.class);
					intent.putExtra("mid", provider_id);
					startActivity(intent);
					finish();
				}
			}
		});
        
        view.findViewById(R.id.continue_b).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				finish();
			}
		});
	}
	/**
	 * 判断是否联通手机号码
	 */
	public static boolean checkCUTMobilenum(String mobiles) {   
	    boolean mobileCheck = false;   
	    if (mobiles != null) {   
	    	// Requires exactly 11 digits: a leading 1, then 30–32, 55–56 or 85–86, then any eight
	    	// digits. "13012345678" passes, while "13312345678" fails on the second and third
	    	// digits. A null input yields false.
	    	mobileCheck = mobiles.matches("^1(3[0-2]|5[56]|8[56])\\d{8}$");
	    }   
	    return mobileCheck;   
	}  	
	
	/**
	 * In this confirmation dialog, the layout's cancel_btn only closes the dialog. Its confirm_btn
	 * closes it and, if the network is reachable, starts getBuy. The local names ok and cancel are
	 * bound to the cancel and confirm buttons respectively.
	 */
	private void showExitGameAlert() {
		final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
		dlg.show();			
		Window window = dlg.getWindow();
		window.setContentView(R.layout.collect_dialog_layout);
		ImageButton ok = (ImageButton) window.findViewById(R.id.cancel_btn);
		ok.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		View cancel  = window.findViewById(R.id.confirm_btn);
		cancel.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
				if (ToolUtil.verifyNetwork(mContext)) {

					// Passes the same dialog so getBuy's callback can dismiss it; provider_id goes
					// in the fid slot and id becomes commodId.
					getBuy(dlg,provider_id,id,convertway);

				}else{
					new LMToast(mContext, "尚未连接网络");
				}
			}
		});
	}
}
