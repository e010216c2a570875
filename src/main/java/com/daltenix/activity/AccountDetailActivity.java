/*
 * Shows the signed-in user's profile from the "info" preferences and lets the user edit and save
 * it. setupViews fills the mobile label, the six text fields and the sex buttons from info. save
 * collects the same fields and posts them with eventType 19; only after the server reports success
 * does it write them back to info and broadcast a profile refresh. Change-password is opened for a
 * result, so this screen can close when that flow ends the session.
 */
package com.daltenix.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.daltenix.api.CallBack;
import com.daltenix.blueberry.R;
import com.daltenix.util.Config;
import com.daltenix.util.LMImageLoader;
import com.daltenix.util.ToolUtil;
import com.daltenix.view.LMToast;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人资料：编辑昵称、性别、生日、学历、收入、邮箱、地址，保存到服务器和 info；可进入修改密码。
 */
public class AccountDetailActivity extends BaseActivity {
	/** 与 info 中的键、提交的字段同名 */
	private static final String[] KEYS = { "nickname", "birth", "edu", "income", "email", "address" };
	/**
	 * Parallel to KEYS: entry i is the EditText for KEYS[i], so both arrays must keep the same
	 * length and order.
	 */
	private static final int[] EDIT_IDS = { R.id.account_nickname, R.id.account_birth,
			R.id.account_edu, R.id.account_income, R.id.account_email, R.id.account_address };
	private SharedPreferences info;
	private RadioButton sex_male, sex_female;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_layout);
	}

	@Override
	public void setupViews() {
		info = getSharedPreferences("info", ToolUtil.getSharePreferenceMode());
		((TextView) findViewById(R.id.main_title)).setText("个人资料");
		((TextView) findViewById(R.id.account_mobile)).setText(info.getString("mobile", ""));
		for (int i = 0; i < KEYS.length; i++) {
			((EditText) findViewById(EDIT_IDS[i])).setText(info.getString(KEYS[i], ""));
		}
		sex_male = (RadioButton) findViewById(R.id.account_sex_male);
		sex_female = (RadioButton) findViewById(R.id.account_sex_female);
		// A stored sex other than "男" or "女", or none at all, leaves both buttons unchecked.
		sex_male.setChecked("男".equals(info.getString("sex", "")));
		sex_female.setChecked("女".equals(info.getString("sex", "")));
		// The head image loads only when a path is stored; the stored value is relative and gets
		// Config.image_host put in front of it.
		if (!"".equals(info.getString("headerImg", ""))) {
			new LMImageLoader(this).loadImage(this, (ImageView) findViewById(R.id.account_head_img),
					Config.image_host + info.getString("headerImg", ""));
		}
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.account_save_btn).setOnClickListener(this);
		findViewById(R.id.account_update_pass_layout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.account_update_pass_layout:
			startActivityForResult(new Intent(this, UpdatePassActivity.class), 0);
			break;
		case R.id.account_save_btn:
			save();
			break;
		}
	}

	private void save() {
		final Map<String, String> parameters = new HashMap<String, String>();
		for (int i = 0; i < KEYS.length; i++) {
			// Values are trimmed before sending, and the same trimmed values are what gets written
			// to info on success.
			parameters.put(KEYS[i], ((EditText) findViewById(EDIT_IDS[i])).getText().toString().trim());
		}
		// If neither button is checked, an empty sex is sent.
		parameters.put("sex", sex_male.isChecked() ? "男" : sex_female.isChecked() ? "女" : "");
		// Mobile is not editable here; the stored number is sent unchanged.
		parameters.put("mobile", info.getString("mobile", ""));
		parameters.put("eventType", "19");
		showProgressDialog("保存中...");
		getData(new CallBack<JSONObject>() {
			@Override
			public void onComplete(boolean isSuccess, JSONObject obj) {
				hideProgressDialog();
				if (isSuccess) {
					// info is updated only after the server accepts the save, so a failed save
					// leaves the stored profile as it was.
					SharedPreferences.Editor editor = info.edit();
					for (String key : KEYS) {
						editor.putString(key, parameters.get(key));
					}
					// commit writes synchronously, so the new values are already in info when the
					// refresh broadcast goes out.
					editor.putString("sex", parameters.get("sex")).commit();
					sendBroadcast(new Intent("com.daltenix.blueberry1.REFRESH_PROFILE_ACTION"));
					new LMToast(AccountDetailActivity.this, "保存成功");
					finish();
				} else {
					new LMToast(AccountDetailActivity.this, obj.getString("msg"));
				}
			}

			@Override
			public void onError(VolleyError error) {
				// On a network error the dialog is hidden with no message, and the screen stays
				// open with the edits kept.
				hideProgressDialog();
			}
		}, Config.SUBMITINFO_URL, parameters);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 修改密码成功后已退出登录（UpdatePassActivity 的结果码 512，finish 为 "1"）
		if (resultCode == 512 && data != null && "1".equals(data.getStringExtra("finish"))) {
			finish();
		}
	}
}
