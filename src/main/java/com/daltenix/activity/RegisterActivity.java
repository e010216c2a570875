/*
 * Runs the second step of sign-up. The phone number and password come from the launching intent;
 * the user requests a six-digit SMS code, enters it or lets it auto-fill, and submits it with an
 * optional second phone number. A successful code request stores the server session id, starts a
 * per-second countdown on the shared handler and registers an SMS observer that pulls the newest
 * message's code into the input. A successful activation logs in with the same credentials, copies
 * the returned profile into the "info" preferences, registers for push under the stored user code
 * and closes the screen. A background location fix fills Config.areaid and the "location_info"
 * preferences, which supply the activation's city parameter and the push tag.
 */
package com.daltenix.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.daltenix.api.CallBack;
import com.daltenix.api.HttpRequest;
import com.daltenix.bean.LoginBean;
import com.daltenix.blueberry.R;
import com.daltenix.util.Config;
import com.daltenix.util.ToolUtil;
import com.daltenix.view.LMToast;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity {
	private ImageView reg_back_btn;
	private TextView reg_phone_number;
	private EditText code_edit;
	private LinearLayout send_code_layout;
	private EditText award_phone_edit;
	private ImageButton complaint_btn;
	private String phone;
	/**
	 * The "info" preferences file; Login writes the profile into it and push registration reads
	 * usercode back from it.
	 */
	private SharedPreferences info;
	/**
	 * Seconds left in the resend countdown. It is 120 at rest and goes back to 120 when the
	 * countdown ends or a code request fails.
	 */
	private int count = 120;
	/**
	 * Empty until a code request succeeds, then holds its "sessionId". Reg sends it as the
	 * JSESSIONID cookie, and getCode sends it as a parameter.
	 */
	private String session = "";
	private LocationClient locationClient;
	private LoginBean loginBean;
	private String pass;
	private TextView code_text;
	/**
	 * At most one observer is registered at a time; null when none is.
	 */
	private SmsObserver smsObserver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout);
	}

	@Override
	protected void onDestroy() {
		// SmsObserver is an inner class holding this activity, so it must be unregistered or the
		// provider would keep calling getAutoSms after destruction.
		if (smsObserver != null) {
			getContentResolver().unregisterContentObserver(smsObserver);
			smsObserver = null;
		}
		super.onDestroy();
	}

	@Override
	public void setupViews() {
		// Views must be looked up before boundClick attaches listeners to them.
		initFindViewById();
		getLocation();
		boundClick();
	}

	/**
	 * Points at the whole SMS provider rather than one folder, so observers see changes to any
	 * message.
	 */
	private Uri SMS_INBOX = Uri.parse("content://sms/");

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reg_back_btn:
			finish();
			break;
		case R.id.send_code_layout:
			getCode();
			break;
		case R.id.complaint_btn: // 注册按钮
			// Accepts exactly six characters; empty input or "12345" is rejected before any
			// request is made.
			if (code_edit.getText().toString().equals("")
					|| code_edit.getText().toString().length() != 6) {
				new LMToast(this, "验证码有误");
			} else {
				// The dialog cannot be cancelled; Reg's callbacks are what hide it.
				showProgressDialogFornocancle("拼命激活中。。。。");
				Reg();
			}
			break;

		default:
			break;
		}
	}

	private void getLocation() {
		locationClient = ToolUtil.getLocation(mContext,
				new BDLocationListener() {
					@Override
					public void onReceiveLocation(BDLocation bdLocation) {
						String mCityName = bdLocation.getCity();
						if (!TextUtils.isEmpty(mCityName)) {
							try {
								// A failed lookup is swallowed and leaves the previous
								// Config.areaid, which is still saved as citycode below.
								Config.areaid = ToolUtil
										.getCityCodeFromDadatase(mContext,
												mCityName);
							} catch (Exception e) {
							}
							// Same preferences file that initJpush later reads citycode from.
							initSharePreferences("location_info");
							SharedPreferences.Editor edit = mSharedPreferences
									.edit();
							edit.putString("lat",
									String.valueOf(bdLocation.getLatitude()));
							edit.putString("lng",
									String.valueOf(bdLocation.getLongitude()));
							edit.putString("address", bdLocation.getAddrStr());
							edit.putString("city", mCityName);
							edit.putString("citycode", Config.areaid);
							edit.commit();
						}
					}
				});
	}

	private void initFindViewById() {
		info = getSharedPreferences("info", MODE_MULTI_PROCESS);
		code_text = (TextView) findViewById(R.id.code_text);
		phone = getIntent().getStringExtra("phone");
		pass = getIntent().getStringExtra("pass");
		reg_back_btn = (ImageView) findViewById(R.id.reg_back_btn);
		reg_phone_number = (TextView) findViewById(R.id.reg_phone_number);
		code_edit = (EditText) findViewById(R.id.code_edit);
		send_code_layout = (LinearLayout) findViewById(R.id.send_code_layout);
		award_phone_edit = (EditText) findViewById(R.id.award_phone_edit);
		complaint_btn = (ImageButton) findViewById(R.id.complaint_btn);
		reg_phone_number.setText("您的注册手机号为 ：" + phone);
		award_phone_edit
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Repeats the button's validation for the keyboard's done action.
						// Returning false lets the editor's default handling still run.
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							if (code_edit.getText().toString().equals("")
									|| code_edit.getText().toString().length() != 6) {
								new LMToast(RegisterActivity.this, "验证码有误");
							} else {
								showProgressDialogFornocancle("拼命激活中。。。。");
								Reg();
							}
						}
						return false;
					}
				});

	}

	private void boundClick() {
		reg_back_btn.setOnClickListener(this);
		send_code_layout.setOnClickListener(this);
		complaint_btn.setOnClickListener(this);
	}

	/**
	 * 注册请求
	 */
	private void Reg() {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("mobile", phone);
		parameters.put("code", code_edit.getText().toString());
		parameters.put("otherphone", award_phone_edit.getText().toString());
		// The city parameter is left out entirely when no area code is known.
		if (Config.areaid != null && !"".equals(Config.areaid)) {
			parameters.put("city", Config.areaid);
		}
		parameters.put("eventType", "14");
		HttpRequest.getInstance(this).requestWithCookie(new CallBack<JSONObject>() {

					@Override
					public void onComplete(boolean isSuccess, JSONObject obj) {
						// Both outcomes end the activation wait. On success a second dialog covers
						// the login that follows.
						hideProgressDialog();
						if (isSuccess) {
							new LMToast(RegisterActivity.this, "注册成功");
							showProgressDialogFornocancle("登录中.....");
							Login(phone, pass);
						} else {
							// On failure the server's "msg" text is shown.
							new LMToast(RegisterActivity.this, obj.getString("msg"));
						}
					}

					@Override
					public void onError(VolleyError error) {
						hideProgressDialog();
						new LMToast(RegisterActivity.this, "网络异常");
					}
				}, Config.ACTIVITE_URL, parameters, "JSESSIONID="+session);
	}

	/**
	 * 登录，成功后保存返回的用户信息并注册推送
	 */
	private void Login(String phone, String pass) {
		Map<String, String> parameters = new HashMap<>();
		parameters.put("mobile", phone);
		parameters.put("userpwd", pass);
		// macNo is fixed here. random is the current time as text, so it differs between requests
		// made in different seconds.
		parameters.put("macNo", "1212312");
		parameters.put("eventType", "13");
		parameters.put("random", "" + new Date().toString());
		HttpRequest.getInstance(this).requestJSON(
				new CallBack<JSONObject>() {

					@Override
					public void onComplete(boolean isSuccess, JSONObject obj) {
						if (isSuccess) {
							// The profile comes from the "rows" string of the response.
							loginBean = JSON.parseObject(
									obj.getString("rows"), LoginBean.class);
							// id is always written. Every other field below is written only when
							// non-null and non-empty, so an empty field keeps the value from an
							// earlier login.
							info.edit().putString("id", loginBean.getId())
									.commit();
							if (loginBean.getNickname() != null
									&& !loginBean.getNickname().equals("")) {
								info.edit()
										.putString("nickname",
												loginBean.getNickname())
										.commit();
							}
							if (loginBean.getCity() != null
									&& !loginBean.getCity().equals("")) {
								info.edit()
										.putString("city",
												loginBean.getCity()).commit();
							}
							if (loginBean.getHeaderImg() != null
									&& !loginBean.getHeaderImg().equals("")) {
								info.edit()
										.putString("headerImg",
												loginBean.getHeaderImg())
										.commit();
							}
							if (loginBean.getRemain_total() != null
									&& !loginBean.getRemain_total().equals("")) {
								info.edit()
										.putString("remain_total",
												loginBean.getRemain_total())
										.commit();
							}
							if (loginBean.getRecommendCode() != null
									&& !loginBean.getRecommendCode().equals("")) {
								info.edit()
										.putString("recommendCode",
												loginBean.getRecommendCode())
										.commit();
							}
							if (loginBean.getToken() != null
									&& !loginBean.getToken().equals("")) {
								info.edit()
										.putString("token",
												loginBean.getToken()).commit();
							}
							if (loginBean.getUsertype() != null
									&& !loginBean.getUsertype().equals("")) {
								info.edit()
										.putString("usertype",
												loginBean.getUsertype())
										.commit();
							}
							if (loginBean.getMobile() != null
									&& !loginBean.getMobile().equals("")) {
								info.edit()
										.putString("mobile",
												loginBean.getMobile())
										.commit();
							}
							if (loginBean.getIsinsider() != null
									&& !loginBean.getIsinsider().equals("")) {
								info.edit()
										.putString("isinsider",
												loginBean.getIsinsider())
										.commit();
							}
							if (loginBean.getUsercode() != null
									&& !loginBean.getUsercode().equals("")) {
								info.edit()
										.putString("usercode",
												loginBean.getUsercode())
										.commit();
							}
							// Hidden only after all profile fields are committed.
							hideProgressDialog();
							XGPushConfig.enableDebug(
									RegisterActivity.this, true);
							// The account is read back from preferences, so it is the new
							// usercode, or the previously stored one if the server returned none.
							XGPushManager.registerPush(mContext, info.getString("usercode", ""),
									new XGIOperateCallback() {
								@Override
								public void onSuccess(Object data, int flag) {
									Log.w("TPush",
											"+++ register push sucess. token:" + data);
									// On success initJpush registers again and adds the city tag.
									initJpush();
								}
								
								@Override
								public void onFail(Object data, int errCode, String msg) {
									Log.w("TPush",
											"+++ register push fail. token:" + data
													+ ", errCode:" + errCode + ",msg:"
													+ msg);
								}
							});
							// Runs right after registration is started, without waiting for its
							// callback.
							RegisterActivity.this.finish();
						} else {
							new LMToast(RegisterActivity.this, obj.getString("msg"));
							hideProgressDialog();
						}
					}

					@Override
					public void onError(VolleyError error) {
						hideProgressDialog();
						new LMToast(RegisterActivity.this, "网络异常");
					}

				}, Config.LOGIN_URL, parameters);
	}

	// 获取验证码接口
	private void getCode() {
		// Disabling first blocks repeat taps while a request is pending. Each failure path
		// re-enables it.
		send_code_layout.setClickable(false);
		// The mac value comes from a different preferences file, "user_info", and defaults to "".
		String mac = getSharedPreferences("user_info", MODE_PRIVATE).getString(
				"mac", "");
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("mobile", phone);
		parameters.put("cookie", "JSESSIONID=" + session);
		parameters.put("macNo", mac);
		parameters.put("eventType", "16");
		Toast.makeText(this, "正在请求验证码.....", Toast.LENGTH_SHORT).show();
		HttpRequest.getInstance(this).requestJSON(
				new CallBack<JSONObject>() {

					@Override
					public void onComplete(boolean isSuccess, JSONObject obj) {
						if (isSuccess) {
							session = obj.getString("sessionId");
							// The first tick is immediate, taking count from 120 to 119.
							handler.sendEmptyMessage(1);
							send_code_layout
									.setBackgroundResource(R.drawable.registercode_btn_gray_shape);
							// Watches the whole SMS provider, including descendants, for changes.
							// An observer from an earlier request is unregistered first, so only
							// one observer calls getAutoSms().
							if (smsObserver != null) {
								getContentResolver().unregisterContentObserver(smsObserver);
							}
							smsObserver = new SmsObserver(
									RegisterActivity.this, handler);
							getContentResolver()
									.registerContentObserver(SMS_INBOX, true,
											smsObserver);
						} else {
							send_code_layout.setClickable(true);
							new LMToast(RegisterActivity.this, obj.getString("msg"));
							send_code_layout
									.setBackgroundResource(R.drawable.registercode_btn_shape);
							// Undoes the countdown state so the user can ask again at once.
							count = 120;
							code_text.setText("获取验证码");
							handler.removeMessages(1);
						}
					}

					@Override
					public void onError(VolleyError error) {
						// No countdown was started on a network error, so only clickability is
						// restored.
						send_code_layout.setClickable(true);
						new LMToast(RegisterActivity.this, "网络异常");
					}

				}, Config.SMS_URL, parameters);
	}

	public void getAutoSms() {
		ContentResolver cr = getContentResolver();
		String regPhone = null;
		// checkCUTMobilenum may be called twice. A result of 1, 2 or anything else picks one of
		// three Config values, which is then used as a column name in the projection.
		if (ToolUtil.checkCUTMobilenum(phone) == 1) {
			regPhone = Config.registerPhone;
		} else if (ToolUtil.checkCUTMobilenum(phone) == 2) {
			regPhone = Config.dianxinRegPhone;
		} else {
			regPhone = Config.unionRegPhone;
		}

		String[] projection = new String[] { "_id", regPhone, "person", "body",
				"date", "type" };
		// Sorted newest first, and only the first row is read.
		Cursor cur = getContentResolver().query(SMS_INBOX, projection, null,
				null, "date desc");
		if (null == cur) {
			return;
		}
		// The first run of six digits in the body is taken. "code 483920 valid" gives "483920",
		// and "1234567" gives "123456".
		if (cur.moveToNext()) {
			String body = cur.getString(cur.getColumnIndex("body"));

			{
				Pattern pattern = Pattern.compile("[0-9]{6}");
				Matcher matcher = pattern.matcher(body);
				if (matcher.find()) {
					String res = matcher.group().toString();
					Toast.makeText(this, "正在接收验证码.....", Toast.LENGTH_SHORT)
							.show();
					code_text.setClickable(false);
					// Stops the countdown. Only the handler's final tick re-enables the send
					// control, so it stays unclickable with its last retry text.
					handler.removeMessages(1);
					code_edit.setText(res);
				}
			}
		}
	}

	/**
	 * 监听手机接受短信
	 */
	class SmsObserver extends ContentObserver {
		/**
		 * The handler is created with the activity on the main thread, so onChange is delivered
		 * there and getAutoSms can touch views.
		 */
		public SmsObserver(Context context, Handler handler) {
			super(handler);

		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// Any change under the provider triggers a full re-read of the newest message, so the
			// same code may be written more than once.
			getAutoSms();
		}
	}

	/**
	 * Each message is one countdown tick. getCode sends what 1 at once, and each tick reposts it
	 * after 1000 ms. After 119 ticks, about 119 seconds later, count hits 0 and the send control
	 * resets.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			count--;
			if (count == 0) {
				count = 120;
				send_code_layout.setBackgroundResource(R.drawable.registercode_btn_shape);
				code_text.setText("获取验证码");
				send_code_layout.setClickable(true);
				handler.removeMessages(1);
			} else {
				code_text.setText(count + "秒重试");
				handler.sendEmptyMessageDelayed(1, 1000);
			}
		};
	};
	
	/**
	 * 注册推送账号，并以所在城市编码设置推送标签
	 */
	private void initJpush(){
		// Registers again with the same stored account; both callbacks ignore the result.
		XGPushManager.registerPush(mContext, info.getString("usercode", ""),
				new XGIOperateCallback() {
					@Override
					public void onSuccess(Object data, int flag) {
					}
					
					@Override
					public void onFail(Object data, int errCode, String msg) {
					}
				});
		initSharePreferences("location_info");
		// Tags the device with the saved city code, or "" if no location was ever saved.
		XGPushManager.setTag(mContext, mSharedPreferences.getString("citycode", ""));
	}
}
