/*
 * Signs the user in with phone and password, or with phone and a six-digit SMS or voice code, and
 * hands off to registration and password recovery. Every server call goes through request, whose
 * what code picks how a successful reply is handled: 1 for either login, 3 for an SMS code, 4 for
 * a voice code. A login reply becomes a LoginBean for loginSuccess, which saves it to info,
 * registers push, broadcasts and closes the screen. Registration is started for a result, and a
 * stored id on return means the user is signed in.
 */
package com.daltenix.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.daltenix.api.CallBack;
import com.daltenix.api.HttpRequest;
import com.daltenix.bean.LoginBean;
import com.daltenix.blueberry.R;
import com.daltenix.util.Config;
import com.daltenix.util.TimeCountUtil;
import com.daltenix.view.LMToast;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录界面：密码登录，或短信/语音验证码登录（新号码自动注册）；可去注册、找回密码。
 * loginType 为 "0" 表示从应用内打开，登录后回到原界面，否则进入主界面。
 */
public class LoginActivityVFourTwo extends BaseActivity {
	/** 已获取过语音验证码时不再显示语音验证码按钮（TimeCountUtil 读取） */
	public boolean isGetVoiceCode = false;

	private EditText phone_edit, pass_edit, code_phone_edit, code_edit;
	private Button get_code_btn, voice_code_btn;
	private TextView pass_login_tab, code_login_tab;
	private LinearLayout pass_login_layout, code_login_layout;
	private SharedPreferences info;
	/**
	 * "0" means go back to the caller after signing in; any other value, or none, opens the main
	 * screen.
	 */
	private String loginType;
	private TimeCountUtil timeCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
	}

	@Override
	public void setupViews() {
		info = getSharedPreferences("info", MODE_MULTI_PROCESS);
		loginType = getIntent().getStringExtra("loginType");
		phone_edit = (EditText) findViewById(R.id.phone_edit);
		pass_edit = (EditText) findViewById(R.id.pass_edit);
		code_phone_edit = (EditText) findViewById(R.id.code_phone_edit);
		code_edit = (EditText) findViewById(R.id.code_edit);
		get_code_btn = (Button) findViewById(R.id.get_code_btn);
		voice_code_btn = (Button) findViewById(R.id.voice_code_btn);
		pass_login_tab = (TextView) findViewById(R.id.pass_login_tab);
		code_login_tab = (TextView) findViewById(R.id.code_login_tab);
		pass_login_layout = (LinearLayout) findViewById(R.id.pass_login_layout);
		code_login_layout = (LinearLayout) findViewById(R.id.code_login_layout);
		int[] ids = { R.id.back_btn, R.id.pass_login_tab, R.id.code_login_tab, R.id.login_btn,
				R.id.register_btn, R.id.find_pass_btn, R.id.get_code_btn, R.id.voice_code_btn,
				R.id.code_login_btn };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
		((TextView) findViewById(R.id.main_title)).setText("登录");
		pass_login_tab.setSelected(true);
		// Prefills the last stored mobile number.
		phone_edit.setText(info.getString("mobile", ""));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// All field values are read on every click, whichever button was pressed.
		String phone = phone_edit.getText().toString();
		String pass = pass_edit.getText().toString();
		String codePhone = code_phone_edit.getText().toString();
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.pass_login_tab:
		case R.id.code_login_tab:
			// Both tabs share this case: the tapped tab's layout is shown and selected, and the
			// other is hidden.
			boolean byPass = v.getId() == R.id.pass_login_tab;
			pass_login_layout.setVisibility(byPass ? View.VISIBLE : View.GONE);
			code_login_layout.setVisibility(byPass ? View.GONE : View.VISIBLE);
			pass_login_tab.setSelected(byPass);
			code_login_tab.setSelected(!byPass);
			break;
		case R.id.login_btn:
			// Only the length is checked, so any 11 characters pass.
			if (phone.length() != 11) {
				new LMToast(this, "请输入正确的手机号");
			} else if (TextUtils.isEmpty(pass)) {
				new LMToast(this, "请输入密码");
			} else {
				Map<String, String> parameters = new HashMap<String, String>();
				parameters.put("mobile", phone);
				parameters.put("userpwd", pass);
				parameters.put("eventType", "13");
				showProgressDialog("登录中.....");
				request(Config.LOGIN_URL, parameters, 1);
			}
			break;
		case R.id.register_btn:
			// 注册界面用短信验证码注册这个手机号，再以这里的密码登录
			if (phone.length() != 11) {
				new LMToast(this, "请输入正确的手机号");
			} else if (TextUtils.isEmpty(pass)) {
				new LMToast(this, "请输入密码");
			} else {
				// The result comes back through onActivityResult, which checks info for a stored
				// id.
				startActivityForResult(new Intent(this, RegisterActivity.class).putExtra("phone", phone)
						.putExtra("pass", pass), 0);
			}
			break;
		case R.id.find_pass_btn:
			startActivity(new Intent(this, FindPassActivity.class));
			break;
		case R.id.get_code_btn:
			if (codePhone.length() != 11) {
				new LMToast(this, "请输入正确的手机号");
			} else {
				Map<String, String> parameters = new HashMap<String, String>();
				parameters.put("mobile", codePhone);
				parameters.put("eventType", "16");
				// what 3 starts the resend countdown once the server confirms.
				request(Config.SEND_SMS, parameters, 3);
			}
			break;
		case R.id.voice_code_btn:
			// The voice request sends codePhone as typed, without the 11-character check used for
			// SMS.
			Map<String, String> voice = new HashMap<String, String>();
			voice.put("mobile", codePhone);
			voice.put("eventType", "21");
			request(Config.VOICE_VERIFY, voice, 4);
			break;
		case R.id.code_login_btn:
			if (codePhone.length() != 11) {
				new LMToast(this, "请输入正确的手机号");
			} else if (code_edit.getText().toString().length() != 6) {
				new LMToast(this, "验证码有误");
			} else {
				Map<String, String> parameters = new HashMap<String, String>();
				parameters.put("mobile", codePhone);
				parameters.put("code", code_edit.getText().toString());
				parameters.put("eventType", "15");
				showProgressDialog("登录中.....");
				// Uses what 1 like password login, so both login paths end in loginSuccess.
				request(Config.REGIST_LOGIN, parameters, 1);
			}
			break;
		}
	}

	/**
	 * what: 1 登录（密码或验证码），3 短信验证码，4 语音验证码
	 */
	private void request(String url, Map<String, String> parameters, final int what) {
		HttpRequest.getInstance(this).requestJSON(new CallBack<JSONObject>() {
			@Override
			public void onComplete(boolean isSuccess, JSONObject obj) {
				// Called for every reply, including code requests that showed no dialog.
				hideProgressDialog();
				if (!isSuccess) {
					// A failure with no body shows a generic message instead of msg.
					new LMToast(LoginActivityVFourTwo.this, obj == null ? "加载错误" : obj.getString("msg"));
				} else if (what == 1) {
					loginSuccess(JSON.parseObject(obj.getString("rows"), LoginBean.class));
				} else if (what == 3) {
					isGetVoiceCode = false;
					// Counts 60000 ms in 1000 ms steps, i.e. 60 ticks. Resetting isGetVoiceCode
					// first lets the voice button come back for this new code.
					timeCount = new TimeCountUtil(LoginActivityVFourTwo.this, 60000, 1000,
							code_phone_edit, get_code_btn, voice_code_btn);
					timeCount.start();
					new LMToast(LoginActivityVFourTwo.this, "验证码已发送");
				} else {
					// A voice code has been requested, so its button is hidden straight away.
					isGetVoiceCode = true;
					voice_code_btn.setVisibility(View.GONE);
					new LMToast(LoginActivityVFourTwo.this, "请注意接听语音验证码来电");
				}
			}

			@Override
			public void onError(VolleyError error) {
				hideProgressDialog();
				new LMToast(LoginActivityVFourTwo.this, getString(R.string.promptNetError));
			}
		}, url, parameters);
	}

	/**
	 * 与注册界面相同：id 总是保存，其余字段非空才保存；注册推送并以城市编码设置标签
	 */
	private void loginSuccess(LoginBean bean) {
		SharedPreferences.Editor editor = info.edit();
		// id is always written, even when empty, unlike the fields below.
		editor.putString("id", bean.getId());
		String[] keys = { "nickname", "city", "headerImg", "remain_total", "recommendCode",
				"token", "usertype", "mobile", "isinsider", "usercode", "bindadminId" };
		String[] values = { bean.getNickname(), bean.getCity(), bean.getHeaderImg(),
				bean.getRemain_total(), bean.getRecommendCode(), bean.getToken(),
				bean.getUsertype(), bean.getMobile(), bean.getIsinsider(), bean.getUsercode(),
				bean.getBindadminId() };
		for (int i = 0; i < keys.length; i++) {
			// Null or empty values are skipped, so a reply missing a field keeps the stored value.
			if (!TextUtils.isEmpty(values[i])) {
				editor.putString(keys[i], values[i]);
			}
		}
		// commit writes synchronously, so the usercode read for push registration just below is
		// the new one.
		editor.commit();
		if (timeCount != null) {
			// The countdown is cancelled because the screen is about to close.
			timeCount.cancel();
		}
		XGPushManager.registerPush(mContext, info.getString("usercode", ""),
				new XGIOperateCallback() {
					@Override
					public void onSuccess(Object data, int flag) {
						// The tag is set only after registration succeeds, using citycode from
						// location_info; a failed registration is ignored.
						XGPushManager.setTag(mContext, getSharedPreferences("location_info",
								MODE_MULTI_PROCESS).getString("citycode", ""));
					}

					@Override
					public void onFail(Object data, int errCode, String msg) {
					}
				});
		sendBroadcast(new Intent("com.daltenix.blueberry1.ACTION_LOGIN"));
		sendBroadcast(new Intent("com.daltenix.blueberry1.REFRESH_PROFILE_ACTION"));
		new LMToast(this, "登录成功");
		// Same target rule that onActivityResult applies after registration.
		if (!"0".equals(loginType)) {
			startActivity(new Intent(this, MainActivity.class).putExtra("type", 2));
		}
		// 昵称为空（多为验证码快速注册的新用户）时提示完善资料
		if (TextUtils.isEmpty(bean.getNickname())) {
			startActivity(new Intent(this, CompleteInfoActivity.class));
		}
		// Always closes after a successful login, whether or not another screen was opened.
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 注册界面注册成功后已自动登录并保存了用户
		if (!"".equals(info.getString("id", ""))) {
			if (!"0".equals(loginType)) {
				startActivity(new Intent(this, MainActivity.class).putExtra("type", 2));
			}
			finish();
		}
	}
}
