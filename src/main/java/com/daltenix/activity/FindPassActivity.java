/*
 * Lets a user reset a forgotten password by phone: the user asks for a verification code, the code
 * is typed in or taken from the newest SMS, and the number, code and new password are posted to
 * the reset URL. getCode starts a countdown on the shared handler, keeps the session id the server
 * returns and registers an SmsObserver on the SMS URI. Each change the observer sees calls
 * getAutoSms, which copies a six-digit run from the newest message into the code field and stops
 * the countdown. findPass sends the stored session back as a JSESSIONID cookie, so a code request
 * should come before the reset.
 */
package com.daltenix.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FindPassActivity extends BaseActivity implements View.OnClickListener {

	private ImageView back_btn, del_phone_img, show_new_pass_img, show_confirm_new_pass_img;
	private TextView code_text;
	private EditText phone_edit, code_edit, new_pass_edit, confirm_pass_edit;
	private ImageButton confirm_btn;
	private LinearLayout get_code_layout;
	/**
	 * Seconds left in the resend countdown. handleMessage shows it and lowers it by one per
	 * message, and each reset path sets it back to 120.
	 */
	private int count = 120;

	/**
	 * Content URI that getCode observes and getAutoSms queries, newest first.
	 */
	private Uri SMS_INBOX = Uri.parse("content://sms/");
	/**
	 * Session id from the last successful code request. Until then it is empty, and findPass sends
	 * the cookie "JSESSIONID=" with no value.
	 */
	private String session = "";
	/**
	 * Record whether each password field shows plain text. onClick flips each flag together with
	 * that field's transformation and icon.
	 */
	private boolean is_show_new_pass = false, is_show_confirm_new_pass = false;
	/**
	 * The one observer registered on SMS_INBOX. getCode unregisters the old one before registering
	 * a new one, so at most one is live.
	 */
	private SmsObserver smsObserver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_pass_layout);
	}

	@Override
	protected void onDestroy() {
		// Unregistering here stops later SMS changes from calling getAutoSms, which would touch
		// this activity's views after it is destroyed.
		if (smsObserver != null) {
			getContentResolver().unregisterContentObserver(smsObserver);
			smsObserver = null;
		}
		super.onDestroy();
	}

	@Override
	public void setupViews() {
		// Order matters: the fields must be found before setPass and boundClick attach listeners
		// to them, and finding them needs the layout set in onCreate.
		initFindViewById();
		setPass();
		boundClick();
	}

	/**
	 * Adds input filtering to both password fields and lets the keyboard's Done action on the
	 * confirm field run the same checks as the confirm button.
	 */
	private void setPass() {
		new_pass_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each change goes through ToolUtil.stringFilter. The text is written back, with
				// the cursor moved to the end, only when the filter changed it, because setText
				// fires this watcher again.
				String editable = new_pass_edit.getText().toString();
				String str = ToolUtil.stringFilter(editable.toString());
				if (!editable.equals(str)) {
					new_pass_edit.setText(str);
					// 设置新的光标所在位置
					new_pass_edit.setSelection(str.length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		confirm_pass_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Same filtering as the new-password watcher, applied to the confirmation field.
				String editable = confirm_pass_edit.getText().toString();
				String str = ToolUtil.stringFilter(editable.toString());
				if (!editable.equals(str)) {
					confirm_pass_edit.setText(str);
					// 设置新的光标所在位置
					confirm_pass_edit.setSelection(str.length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		confirm_pass_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					// The checks run in order and stop at the first failure: an 11-character
					// phone, a 6-character code, a non-empty new password, a non-empty
					// confirmation, then equal passwords. Only after all pass is findPass called.
					if (phone_edit.getText().toString().equals("") || phone_edit.getText().toString().length() != 11) {
						new LMToast(FindPassActivity.this, "请输入正确的手机号");
					} else if (code_edit.getText().toString().equals("")
							|| code_edit.getText().toString().length() != 6) {
						new LMToast(FindPassActivity.this, "验证码有误");
					} else if (new_pass_edit.getText().toString().equals("")) {
						new LMToast(FindPassActivity.this, "请输入正确的新密码");
					} else if (confirm_pass_edit.getText().toString().equals("")) {
						new LMToast(FindPassActivity.this, "请输入正确的确认新密码");
					} else if (!new_pass_edit.getText().toString().equals(confirm_pass_edit.getText().toString())) {
						new LMToast(FindPassActivity.this, "两次输入的密码不一致");
					} else {
						findPass();
					}
				}
				// Returning false leaves the Done event unconsumed, so the editor's default
				// handling still runs.
				return false;
			}
		});
	}

	private void initFindViewById() {
		del_phone_img = (ImageView) findViewById(R.id.del_phone_img);
		show_new_pass_img = (ImageView) findViewById(R.id.show_new_pass_img);
		show_confirm_new_pass_img = (ImageView) findViewById(R.id.show_confirm_new_pass_img);

		back_btn = (ImageView) findViewById(R.id.back_btn);
		// The back button is sized from the screen width, using a quarter and a tenth of it; on a
		// 1080-pixel-wide screen that is 270 and 108.
		int width = ViewSizeStrench.getWidth(this);
		ViewSizeStrench.setHeightAndWidth(back_btn, width / 4, width / 10);
		code_text = (TextView) findViewById(R.id.code_text);
		phone_edit = (EditText) findViewById(R.id.phone_edit);
		code_edit = (EditText) findViewById(R.id.code_edit);
		get_code_layout = (LinearLayout) findViewById(R.id.get_code_layout);

		new_pass_edit = (EditText) findViewById(R.id.new_pass_edit);
		confirm_pass_edit = (EditText) findViewById(R.id.confirm_pass_edit);

		confirm_btn = (ImageButton) findViewById(R.id.confirm_btn);

		// The clear-phone icon shows only while the phone field has text.
		phone_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (phone_edit.getText().toString().equals("")) {
					del_phone_img.setVisibility(View.GONE);
				} else {
					del_phone_img.setVisibility(View.VISIBLE);
				}
			}
		});
		// These watchers only show or hide the show-password icons. They are separate from the
		// filtering watchers that setPass adds afterwards.
		new_pass_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (new_pass_edit.getText().toString().equals("")) {
					show_new_pass_img.setVisibility(View.GONE);
				} else {
					show_new_pass_img.setVisibility(View.VISIBLE);
				}
			}
		});
		confirm_pass_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (confirm_pass_edit.getText().toString().equals("")) {
					show_confirm_new_pass_img.setVisibility(View.GONE);
				} else {
					show_confirm_new_pass_img.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void boundClick() {
		code_text.setOnClickListener(this);
		confirm_btn.setOnClickListener(this);
		del_phone_img.setOnClickListener(this);
		show_new_pass_img.setOnClickListener(this);
		show_confirm_new_pass_img.setOnClickListener(this);
		back_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Same validation sequence as the Done action in setPass, so the two must be changed
		// together.
		case R.id.confirm_btn:
			if (phone_edit.getText().toString().equals("") || phone_edit.getText().toString().length() != 11) {
				new LMToast(FindPassActivity.this, "请输入正确的手机号");
			} else if (code_edit.getText().toString().equals("") || code_edit.getText().toString().length() != 6) {
				new LMToast(FindPassActivity.this, "验证码有误");
			} else if (new_pass_edit.getText().toString().equals("")) {
				new LMToast(FindPassActivity.this, "请输入正确的新密码");
			} else if (confirm_pass_edit.getText().toString().equals("")) {
				new LMToast(FindPassActivity.this, "请输入正确的确认新密码");
			} else if (!new_pass_edit.getText().toString().equals(confirm_pass_edit.getText().toString())) {
				new LMToast(FindPassActivity.this, "两次输入的密码不一致");
			} else {
				findPass();
			}
			break;
		case R.id.del_phone_img:
			phone_edit.setText("");
			break;
		case R.id.code_text:
			// Only the length is checked here: any 11-character entry is enough to call getCode.
			if (phone_edit.length() == 11) {
				getCode();
			} else {
				new LMToast(FindPassActivity.this, "手机号码输入有误");
			}
			break;
		case R.id.show_new_pass_img:
			// PasswordTransformationMethod masks the text and HideReturnsTransformationMethod
			// shows it. The flag records which one is set, so the next tap switches to the other.
			if (is_show_new_pass) {
				new_pass_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				show_new_pass_img.setImageResource(R.drawable.hide_pass_img);
				is_show_new_pass = false;
			} else {
				new_pass_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				show_new_pass_img.setImageResource(R.drawable.show_pass_img);
				is_show_new_pass = true;
			}
			break;
		case R.id.show_confirm_new_pass_img:
			if (is_show_confirm_new_pass) {
				confirm_pass_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				show_confirm_new_pass_img.setImageResource(R.drawable.hide_pass_img);
				is_show_confirm_new_pass = false;
			} else {
				confirm_pass_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				show_confirm_new_pass_img.setImageResource(R.drawable.show_pass_img);
				is_show_confirm_new_pass = true;
			}
			break;
		case R.id.back_btn:
			finish();
			break;
		}
	}

	private void findPass() {
		// With no network, only a toast is shown and nothing is sent.
		if (!ToolUtil.verifyNetwork(mContext)) {
			new LMToast(FindPassActivity.this, "网络不可用");
		} else {
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("mobile", phone_edit.getText().toString());
			parameters.put("code", code_edit.getText().toString());
			parameters.put("pwd", new_pass_edit.getText().toString());
			parameters.put("eventType", "22");
			// The session from getCode travels as a cookie. On success the activity closes;
			// otherwise the server's msg field is shown.
			HttpRequest.getInstance(this).requestWithCookie(new CallBack<JSONObject>() {
				@Override
				public void onComplete(boolean success, JSONObject obj) {
					Log.i("FindPassActivity", "=onComplete=====");
					if (success) {
						new LMToast(FindPassActivity.this, "找回密码成功");
						FindPassActivity.this.finish();
					} else {
						new LMToast(FindPassActivity.this, obj.getString("msg"));
					}
				}

				@Override
				public void onError(VolleyError error) {

				}
			}, Config.FIND_PASS_URL, parameters, "JSESSIONID=" + session);
		}
	}

	/**
	 * Drives the resend countdown: each message updates the label and queues the next one a second
	 * later. The same handler goes to SmsObserver, so onChange runs on this handler's thread and
	 * getAutoSms can update views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			code_text.setText(count + "秒重试");
			// The next tick is queued before the zero check. At zero, the removeMessages below
			// drops this tick and ends the cycle, after the label and click are restored.
			handler.sendEmptyMessageDelayed(1, 1000);
			if (count == 0) {
				count = 120;
				code_text.setText("获取验证码");
				code_text.setClickable(true);
				handler.removeMessages(1);
			}
			count--;
		}
	};

	public void getCode() {
		// The label is made unclickable and the countdown starts at once, before the server
		// replies, so taps are ignored while a request is pending.
		code_text.setClickable(false);
		handler.sendEmptyMessage(1);
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("mobile", phone_edit.getText().toString());
		parameters.put("cookie", "JSESSIONID=" + session);
		parameters.put("eventType", "16");
		HttpRequest.getInstance(this).requestJSON(new CallBack<JSONObject>() {
			@Override
			public void onComplete(boolean success, JSONObject obj) {
				if (success) {
					// The returned sessionId is kept for the cookie that findPass sends.
					session = obj.getString("sessionId");
					Log.i("FindPassActivity", "=getCode=====");
					if (smsObserver != null) {
						FindPassActivity.this.getContentResolver().unregisterContentObserver(smsObserver);
					}
					smsObserver = new SmsObserver(FindPassActivity.this, handler);
					// The observer is registered on every successful request. Each request replaces
					// the previous observer on the SMS URI.
					FindPassActivity.this.getContentResolver().registerContentObserver(SMS_INBOX, true, smsObserver);
				} else {
					// On failure the countdown is undone: the label becomes clickable again, count
					// goes back to 120, the label text is restored and pending ticks are removed.
					code_text.setClickable(true);
					new LMToast(FindPassActivity.this, obj.getString("msg"));
					count = 120;
					code_text.setText("获取验证码");
					handler.removeMessages(1);
				}
			}

			@Override
			public void onError(VolleyError error) {

			}
		}, Config.FIND_CODE_URL, parameters);
	}

	/**
	 * Reads only the first row of the query sorted by date descending, that is the newest message,
	 * and puts the first run of six digits in its body into code_edit. For example, a body "code
	 * 482913, valid 5 minutes" fills in 482913, and a seven-digit run gives its first six digits.
	 * It also stops the countdown and keeps the code label unclickable.
	 */
	public void getAutoSms() {
		ContentResolver cr = getContentResolver();
		String[] projection = new String[] { "_id", "", "person", "body", "date", "type" };
		String reg = "";

		// The second projection column is chosen from what checkCUTMobilenum returns for the typed
		// number: 1, 2, or anything else.
		if (ToolUtil.checkCUTMobilenum(phone_edit.getText().toString()) == 1) {
			reg = Config.registerPhone;
		} else if (ToolUtil.checkCUTMobilenum(phone_edit.getText().toString()) == 2) {
			reg = Config.dianxinRegPhone;
		} else {
			reg = Config.unionRegPhone;
		}

		projection[1] = reg;
		Cursor cur = cr.query(SMS_INBOX, projection, null, null, "date desc");
		// A null cursor ends the method with nothing filled in.
		if (null == cur) {
			return;
		}
		if (cur.moveToNext()) {
			String body = cur.getString(cur.getColumnIndex("body"));

			// 短信的内容中得有6个连续的数字（手机验证码一般为这个格式）
			String pattern = "[0-9]{6}";
			Pattern pt = Pattern.compile(pattern);
			Matcher mc = pt.matcher(body);
			// The loop breaks after the first match, so it works as an if. With no six-digit run,
			// the code field is left as it was.
			while (mc.find()) {

				String res = mc.group().toString();
				new LMToast(FindPassActivity.this, "正在接收验证码.....");
				code_text.setClickable(false);
				handler.removeMessages(1);
				code_edit.setText(res);
				break;
			}

		}
		// Reached whether or not a row was found, so any non-null cursor is closed.
		cur.close();
	}

	/**
	 * Sends every change under SMS_INBOX, including child URIs because it is registered with
	 * notifyForDescendants true, to getAutoSms. Passing the handler to super makes onChange run on
	 * that handler's thread.
	 */
	class SmsObserver extends ContentObserver {

		public SmsObserver(Context context, Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			getAutoSms();
		}

	}
}
