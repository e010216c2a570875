/*
 * Builds the system settings screen: it reads the "info" preferences, binds the layout's rows to
 * click handlers, and opens other activities for lock passwords, web help pages, location,
 * provider application, code scanning, update checks and logout. The private "info" preferences
 * are shared state. Only the lock checkbox handler writes to them here, and refreshPwdLayout
 * re-reads them on every resume so the lock and password rows match what the password activities
 * saved. setupViews must run initFindViewById first, because it loads info and the views that
 * init, boundClick and the size pass depend on.
 */
package com.daltenix.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltenix.blueberry.R;
import com.daltenix.util.ToolUtil;
import com.daltenix.util.ViewSizeStrench;
import com.daltenix.view.LMToast;
import com.daltenix.view.twodimcodeview.CaptureActivity;
import com.tencent.android.tpush.XGPushManager;

public class SystemSettingActivity extends BaseActivity implements
		OnClickListener {
	private ImageView right_img, setting_normal_img, setting_lock_img,
			setting_shop_scan_mg, setting_wifi_img, setting_check_update_img;
	private ImageView setting_guide_img, setting_lock_pass_img,
			setting_location_img, close_screen_img;
	private ImageView setting_how_img;
	private ImageView setting_about_img;
	private ImageView setting_guide_right_img, setting_lock_pass_right_img,
			setting_how_right_img;
	private ImageView setting_location_right_img, special_setting_lock_img;
	private ImageView setting_about_right_img;

	private LinearLayout setting_normal_layout, setting_location_layout,
			setting_lock_pass_layout, setting_close_screen;
	private LinearLayout setting_guide_layout, setting_how_layout,
			setting_shop_scan_code_root;
	private LinearLayout setting_about_layout, setting_shop_provider_root,
			setting_check_update_android_root;

	private ImageButton back_btn;
	private TextView main_title, screen_info;
	private CheckBox setting_lock_check, setting_wifi_check;
	private ImageView shop_provider_img;
	private Button logout_btn;
	private Button refresh_lock_btn;

	/**
	 * Read from preferences in initFindViewById and passed as the "code" extra to the scan
	 * activity. When it is empty, the scan row is hidden.
	 */
	private String bindadminId;
	/**
	 * The "info" preferences, assigned in initFindViewById. Every method that reads login, lock or
	 * password state goes through this field, so it must be set before any of them run.
	 */
	private SharedPreferences info;

	/**
	 * Holds the text and pattern password choices. It is shown only while the lock setting is on.
	 */
	LinearLayout mSubSettingLayout;
	private CheckBox mSubTextPwdCheckBox;
	private CheckBox mSubDigitalPwdCheckBox;
	LinearLayout mSpecialSettingLayout;
	TextView mPwdNumberTextView;
	TextView mPwdDigitalTextView;

	/**
	 * Only inflates the layout here; view lookup and wiring happen in setupViews.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.system_setting_layout);
	}

	@Override
	public void setupViews() {
		// Must run first: it assigns info, and the checks below and every later step use it and
		// the views it finds.
		initFindViewById();
		// An empty stored "id" is treated as logged out, so the logout button is hidden.
		if (info.getString("id", "").equals("")) {
			logout_btn.setVisibility(View.GONE);
		}
		// The location row is shown only when "isinsider" is exactly "1". Any other value,
		// including the empty default, hides it.
		if (info.getString("isinsider", "") != null
				&& info.getString("isinsider", "").equals("1")) {
			setting_location_layout.setVisibility(View.VISIBLE);
		} else {
			setting_location_layout.setVisibility(View.GONE);
		}
		init();
		boundClick();
		setViewHeightAndWidth();
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// One dispatcher serves every row registered with this listener. The lock and password
		// checkboxes have their own listeners in boundClick.
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.logout_btn:
			showInfoBgAlert();
			break;
		case R.id.setting_lock_pass_layout:
			intent = new Intent(SystemSettingActivity.this,
					LockPassSelectActivity.class);
			startActivity(intent);
			break;
		case R.id.special_setting_lock_layout:
			intent = new Intent(SystemSettingActivity.this,
					SpecialSettingActivity.class);
			startActivity(intent);
			break;
		case R.id.setting_close_screen:
			// On the vendor matched by the manufacturer string, this opens the developer settings
			// screen. Elsewhere it opens the system lock chooser.
			if (Build.MANUFACTURER.contains("Xiaomi")) {
				Intent it = new Intent("android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
				startActivity(it);
			} else {
				// If launching the lock-type chooser component throws, for example because that
				// activity does not exist on the device, it falls back to the main Settings
				// activity. The request code 0 is the same for both.
				try {
					intent = new Intent("/");
					ComponentName cm = new ComponentName("com.android.settings",
							"com.android.settings.ChooseLockGeneric");
					intent.setComponent(cm);
					startActivityForResult(intent, 0);
				} catch (Exception e) {
					intent = new Intent("/");
					ComponentName cm = new ComponentName("com.android.settings",
							"com.android.settings.Settings");
					intent.setComponent(cm);
					startActivityForResult(intent, 0);
				}
			}
			break;
		// The guide, strategy and about rows all open BrowserActivity with a fixed "url" and
		// "title" extra. Only the article path and title differ.
		case R.id.setting_guide_layout:
			Intent help_url = new Intent(this,
					BrowserActivity.class);
			help_url.putExtra("url",
					"http://www.vendor-site.example/newarticles/article/85");
			help_url.putExtra("title", "帮助指南");
			startActivity(help_url);
			break;
		case R.id.setting_how_layout:
			Intent how_url = new Intent(this,
					BrowserActivity.class);
			how_url.putExtra("url",
					"http://www.vendor-site.example/newarticles/article/86");
			how_url.putExtra("title", "蓝莓攻略");
			startActivity(how_url);
			break;
		case R.id.setting_about_layout:
			Intent about_url = new Intent(this,
					BrowserActivity.class);
			about_url.putExtra("url",
					"http://www.vendor-site.example/newarticles/article/84");
			about_url.putExtra("title", "关于蓝莓");
			startActivity(about_url);
			break;
		case R.id.setting_location_layout:
			// With no network, this shows a toast and breaks out before starting the location
			// activity.
			if (!ToolUtil.verifyNetwork(SystemSettingActivity.this)) {
				new LMToast(SystemSettingActivity.this,
						"请确认在网络开启状态下使用此功能");
				break;
			}
			Intent location_intent = new Intent(this,
					GetMallLocationActivity.class);
			startActivity(location_intent);
			break;
		case R.id.setting_shop_provider_root:
			intent = new Intent(this, ProviderApplicationActivity.class);
			startActivity(intent);
			break;
		// Passes bindadminId as "code" and a fixed "user_type" of "1" to the capture activity. The
		// row is visible only when bindadminId is non-empty.
		case R.id.setting_shop_scan_code_root:
			Intent skip_intent = new Intent(SystemSettingActivity.this,
					CaptureActivity.class);
			skip_intent.putExtra("code",
					bindadminId);
			skip_intent.putExtra("user_type", "1");
			startActivity(skip_intent);
			break;
		case R.id.setting_check_update_android_root:
			// The network check gates the update request. The second argument to checkUpdate is
			// passed as 2.
			if (!ToolUtil.verifyNetwork(mContext)) {
				new LMToast(mContext, "网络中断");
				break;
			}
			ToolUtil.checkUpdate(SystemSettingActivity.this, 2);
			break;

		case R.id.refresh_lock_btn:
			// Checks run in order: the lock setting must be on, then the network must be up. Each
			// failing case shows its own toast and stops there.
			if (!setting_lock_check.isChecked()) {
				new LMToast(SystemSettingActivity.this, "锁屏设置未开启");
			} else if (!ToolUtil.verifyNetwork(SystemSettingActivity.this)) {
				new LMToast(SystemSettingActivity.this, "未开启网络");
			} else {
				new LMToast(SystemSettingActivity.this, "刷新锁屏开始，请勿重复点击");
			}
			break;
		}
	}

	private void showProviderInAlert() {
		final AlertDialog dlg = new AlertDialog.Builder(
				SystemSettingActivity.this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.action_shop_in_dialog);
		ImageButton ok = (ImageButton) window.findViewById(R.id.action_app_btn);
		ok.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(SystemSettingActivity.this,
						ProviderApplicationActivity.class);
				startActivity(intent);
				dlg.dismiss();
			}
		});
	}

	/**
	 * Shows a custom logout confirmation dialog. Tapping outside the dialog or pressing cancel
	 * just dismisses it.
	 */
	private void showInfoBgAlert() {
		final AlertDialog dlg = new AlertDialog.Builder(
				SystemSettingActivity.this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.logout_layout);
		dlg.setCanceledOnTouchOutside(true);
		TextView ok = (TextView) window.findViewById(R.id.logout_btn);
		TextView cancel = (TextView) window.findViewById(R.id.cancel_btn);
		ok.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Confirm runs in order: it logs out through ToolUtil, hides the login-only rows,
				// shows a toast, dismisses the dialog, unregisters push, broadcasts the logout
				// action and then finishes this activity.
				ToolUtil.logout(SystemSettingActivity.this);
				logout_btn.setVisibility(View.GONE);
				setting_location_layout.setVisibility(View.GONE);
				new LMToast(SystemSettingActivity.this, "退出成功");
				dlg.dismiss();
				// 取消信鸽推送
				XGPushManager.unregisterPush(mContext);
				sendBroadcast(new Intent("com.daltenix.blueberry1.ACTION_LOGOUT"));
				finish();
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}

	private void initFindViewById() {
		// The preference file mode comes from ToolUtil, so all readers of "info" share the same
		// settings.
		info = getSharedPreferences("info", ToolUtil.getSharePreferenceMode());

		right_img = (ImageView) this.findViewById(R.id.right_img);
		setting_normal_layout = (LinearLayout) this
				.findViewById(R.id.setting_normal_layout);
		back_btn = (ImageButton) this.findViewById(R.id.back_btn);
		main_title = (TextView) this.findViewById(R.id.main_title);
		setting_normal_img = (ImageView) this
				.findViewById(R.id.setting_normal_img);
		setting_lock_img = (ImageView) this.findViewById(R.id.setting_lock_img);
		setting_shop_scan_mg = (ImageView) this
				.findViewById(R.id.setting_shop_scan_mg);
		setting_check_update_img = (ImageView) this
				.findViewById(R.id.setting_check_update_img);
		close_screen_img = (ImageView) this.findViewById(R.id.close_screen_img);
		setting_wifi_img = (ImageView) this.findViewById(R.id.setting_wifi_img);
		setting_lock_check = (CheckBox) this
				.findViewById(R.id.setting_lock_check);
		setting_wifi_check = (CheckBox) this
				.findViewById(R.id.setting_wifi_check);
		refresh_lock_btn = (Button) this.findViewById(R.id.refresh_lock_btn);

		setting_guide_layout = (LinearLayout) this
				.findViewById(R.id.setting_guide_layout);
		setting_lock_pass_layout = (LinearLayout) this
				.findViewById(R.id.setting_lock_pass_layout);

		setting_location_layout = (LinearLayout) this
				.findViewById(R.id.setting_location_layout);
		setting_guide_img = (ImageView) this
				.findViewById(R.id.setting_guide_img);
		setting_lock_pass_img = (ImageView) this
				.findViewById(R.id.setting_lock_pass_img);
		setting_location_img = (ImageView) this
				.findViewById(R.id.setting_location_img);
		shop_provider_img = (ImageView) this
				.findViewById(R.id.setting_shop_provider_mg);
		special_setting_lock_img = (ImageView) this
				.findViewById(R.id.special_setting_lock_img);
		setting_guide_right_img = (ImageView) this
				.findViewById(R.id.setting_guide_right_img);
		setting_lock_pass_right_img = (ImageView) this
				.findViewById(R.id.setting_lock_pass_right_img);

		setting_how_layout = (LinearLayout) this
				.findViewById(R.id.setting_how_layout);
		setting_how_img = (ImageView) this.findViewById(R.id.setting_how_img);
		setting_how_right_img = (ImageView) this
				.findViewById(R.id.setting_how_right_img);
		setting_location_right_img = (ImageView) this
				.findViewById(R.id.setting_location_right_img);

		setting_about_layout = (LinearLayout) this
				.findViewById(R.id.setting_about_layout);
		setting_about_img = (ImageView) this
				.findViewById(R.id.setting_about_img);
		setting_about_right_img = (ImageView) this
				.findViewById(R.id.setting_about_right_img);
		logout_btn = (Button) this.findViewById(R.id.logout_btn);
		screen_info = (TextView) this.findViewById(R.id.screen_info);

		mSubSettingLayout = (LinearLayout) this
				.findViewById(R.id.sub_lock_setting_layout);
		setting_close_screen = (LinearLayout) this
				.findViewById(R.id.setting_close_screen);
		// The wifi checkbox starts checked when "setting_wifi_check" has never been stored.
		setting_wifi_check.setChecked(info.getBoolean("setting_wifi_check",
				true));

		setting_shop_scan_code_root = (LinearLayout) this
				.findViewById(R.id.setting_shop_scan_code_root);
		setting_shop_provider_root = (LinearLayout) this
				.findViewById(R.id.setting_shop_provider_root);
		setting_check_update_android_root = (LinearLayout) this
				.findViewById(R.id.setting_check_update_android_root);
		mSpecialSettingLayout = (LinearLayout) this
				.findViewById(R.id.special_setting_lock_layout);
		// These rows get their click listener here, not in boundClick. logout_btn is registered in
		// both places, which only sets the same listener again.
		setting_check_update_android_root.setOnClickListener(this);
		setting_shop_provider_root.setOnClickListener(this);
		mSpecialSettingLayout.setOnClickListener(this);
		setting_close_screen.setOnClickListener(this);
		logout_btn.setOnClickListener(this);
		setting_shop_scan_code_root.setOnClickListener(this);

		// The special lock row is shown only on the vendor matched by the manufacturer string.
		// Otherwise it keeps the visibility the layout gives it.
		if (Build.MANUFACTURER.contains("Xiaomi")) {
			mSpecialSettingLayout.setVisibility(View.VISIBLE);
		}

		mSubTextPwdCheckBox = (CheckBox) this
				.findViewById(R.id.num_setting_lock_check);
		mSubDigitalPwdCheckBox = (CheckBox) this
				.findViewById(R.id.digital_setting_lock_check);
		mPwdNumberTextView = (TextView) this.findViewById(R.id.pwd_number);
		mPwdDigitalTextView = (TextView) this.findViewById(R.id.pwd_digital);
		
		bindadminId=info.getString("bindadminId", "");
		if (TextUtils.isEmpty(bindadminId)) {
			setting_shop_scan_code_root.setVisibility(View.GONE);
		} 
		// Same logged-out test as in setupViews: with no "id", the provider application row is
		// hidden.
		if (info.getString("id", "").equals("")) {
			setting_shop_provider_root.setVisibility(View.GONE);
		} 
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshPwdLayout();
	}

	/** 刷新修改密码UI效果 */
	private void refreshPwdLayout() {
		// The lock setting counts as on when "setting_lock_check" was never stored. On turns on
		// both the close-screen row and the password choices, off hides both.
		boolean isLock = info.getBoolean("setting_lock_check", true);
		setting_lock_check.setChecked(isLock);
		if (isLock) {
			setting_close_screen.setVisibility(View.VISIBLE);
			mSubSettingLayout.setVisibility(View.VISIBLE);
		} else {
			setting_close_screen.setVisibility(View.GONE);
			mSubSettingLayout.setVisibility(View.GONE);
		}
		String textPwd = info.getString("number_password", "");
		String digitalPwd = info.getString("digital_password", "");
		// The text password wins when both are stored. The chosen option gets black label text and
		// the other gets light gray (#BCBCBC). With neither stored, both are unchecked and gray.
		if (!TextUtils.isEmpty(textPwd)) {
			mSubTextPwdCheckBox.setChecked(true);
			mSubDigitalPwdCheckBox.setChecked(false);
			mPwdNumberTextView.setTextColor(Color.parseColor("#000000"));
			mPwdDigitalTextView.setTextColor(Color.parseColor("#BCBCBC"));
		} else if (!TextUtils.isEmpty(digitalPwd)) {
			mSubDigitalPwdCheckBox.setChecked(true);
			mSubTextPwdCheckBox.setChecked(false);
			mPwdNumberTextView.setTextColor(Color.parseColor("#BCBCBC"));
			mPwdDigitalTextView.setTextColor(Color.parseColor("#000000"));
		} else {
			mSubTextPwdCheckBox.setChecked(false);
			mSubDigitalPwdCheckBox.setChecked(false);
			mPwdNumberTextView.setTextColor(Color.parseColor("#BCBCBC"));
			mPwdDigitalTextView.setTextColor(Color.parseColor("#BCBCBC"));
		}
	}

	private void init() {
		main_title.setText("系统设置");
		right_img.setVisibility(View.GONE);
		// Only on the matched vendor is the screen info text replaced with the vendor-specific
		// hint. Other devices keep the layout's text.
		if (Build.MANUFACTURER.contains("Xiaomi")) {
			screen_info.setText("打开\"直接进入系统\"开关，阻止出现双锁屏");
		}
	}

	private void boundClick() {
		back_btn.setOnClickListener(this);
		setting_normal_layout.setOnClickListener(this);
		refresh_lock_btn.setOnClickListener(this);
		setting_guide_layout.setOnClickListener(this);
		setting_lock_pass_layout.setOnClickListener(this);
		setting_location_layout.setOnClickListener(this);
		setting_how_layout.setOnClickListener(this);
		setting_about_layout.setOnClickListener(this);
		logout_btn.setOnClickListener(this);
		setting_lock_check.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// isChecked is the state after the tap. Turning the lock on saves true right away
				// and shows both dependent rows.
				boolean isChecked = setting_lock_check.isChecked();
				if (isChecked) {
					setting_close_screen.setVisibility(View.VISIBLE);
					ToolUtil.closeSystemKeyguard(SystemSettingActivity.this,
							true);
					info.edit().putBoolean("setting_lock_check", true).commit();
					mSubSettingLayout.setVisibility(View.VISIBLE);
				} else {
					// The close-screen row is hidden before checking for a password. If a password
					// exists, the preference stays true and refreshPwdLayout shows the row again
					// on resume.
					setting_close_screen.setVisibility(View.GONE);
					String textPwd = info.getString("number_password", "");
					String digitalPwd = info.getString("digital_password", "");
					// With a stored password, the tap is reverted and turning the lock off is
					// handed to the matching password activity with isDelete and isCloseLock. The
					// text password is checked first.
					if (!TextUtils.isEmpty(textPwd)) {
						setting_lock_check.setChecked(!isChecked);
						Intent intent = new Intent(SystemSettingActivity.this,
								PinNumbersActivity.class);
						intent.putExtra("isDelete", true);
						intent.putExtra("isCloseLock", true);
						startActivity(intent);
					} else if (!TextUtils.isEmpty(digitalPwd)) {
						setting_lock_check.setChecked(!isChecked);
						Intent intent = new Intent(SystemSettingActivity.this,
								PatternCodeActivity.class);
						intent.putExtra("isDelete", true);
						intent.putExtra("isCloseLock", true);
						startActivity(intent);
					} else {
						// With no password stored, the lock is turned off at once: the keyguard
						// call gets false, false is saved and the password choices are hidden.
						ToolUtil.closeSystemKeyguard(
								SystemSettingActivity.this, false);
						info.edit().putBoolean("setting_lock_check", false)
								.commit();
						mSubSettingLayout.setVisibility(View.GONE);
					}
				}
			}
		});

		mSubTextPwdCheckBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// isChecked is the state after the tap. It is flipped straight back, so the
				// checkbox only changes when refreshPwdLayout re-reads preferences on resume.
				boolean isChecked = mSubTextPwdCheckBox.isChecked();
				mSubTextPwdCheckBox.setChecked(!isChecked);
				// Choosing text while a pattern exists first opens the pattern activity with
				// isDelete and isReset. With no pattern, it goes straight to creating a text
				// password.
				if (isChecked) {
					String digitalPwd = info.getString("digital_password", "");
					if (!TextUtils.isEmpty(digitalPwd)) {
						Intent intent = new Intent(SystemSettingActivity.this,
								PatternCodeActivity.class);
						intent.putExtra("isDelete", true);
						intent.putExtra("isReset", true);
						startActivity(intent);
					} else {
						startActivity(new Intent(SystemSettingActivity.this,
								PinNumbersActivity.class));
					}
				} else {
					// Unchecking opens the text password activity with only isDelete set.
					Intent intent = new Intent(SystemSettingActivity.this,
							PinNumbersActivity.class);
					intent.putExtra("isDelete", true);
					startActivity(intent);
				}
			}
		});

		mSubDigitalPwdCheckBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirrors the text checkbox with the roles swapped: the tap is reverted, and the
				// activity opened depends on whether a text password is already stored.
				boolean isChecked = mSubDigitalPwdCheckBox.isChecked();
				mSubDigitalPwdCheckBox.setChecked(!isChecked);
				if (isChecked) {
					String textPwd = info.getString("number_password", "");
					if (!TextUtils.isEmpty(textPwd)) {
						Intent intent = new Intent(SystemSettingActivity.this,
								PinNumbersActivity.class);
						intent.putExtra("isDelete", true);
						intent.putExtra("isReset", true);
						startActivity(intent);
					} else {
						startActivity(new Intent(SystemSettingActivity.this,
								PatternCodeActivity.class));
					}
				} else {
					Intent intent = new Intent(SystemSettingActivity.this,
							PatternCodeActivity.class);
					intent.putExtra("isDelete", true);
					startActivity(intent);
				}
			}
		});
	}

	private void setViewHeightAndWidth() {
		// Icons are sized as squares of width/13 and the arrow images get a height of width/23,
		// using integer division. For example, a width of 1080 gives 83 px icons and 46 px arrows.
		int width = ViewSizeStrench.getWidth(this);
		ViewSizeStrench.setHeightAndWidth(setting_normal_img, width / 13,
				width / 13);
		ViewSizeStrench.setHeightAndWidth(setting_shop_scan_mg, width / 13,
				width / 13);
		ViewSizeStrench.setHeightAndWidth(setting_check_update_img, width / 13,
				width / 13);
		ViewSizeStrench.setHeightAndWidth(setting_lock_img, width / 13,
				width / 13);
		ViewSizeStrench.setHeightAndWidth(close_screen_img, width / 13,
				width / 13);
		ViewSizeStrench.setHeightAndWidth(setting_wifi_img, width / 13,
				width / 13);
		ViewSizeStrench.setHeightAndWidth(setting_guide_img, width / 13, width
				/ 13);
		ViewSizeStrench.setHeightAndWidth(setting_lock_pass_img, width / 13,
				width / 13);
		ViewSizeStrench.setHeightAndWidth(setting_location_img, width / 13,
				width / 13);
		ViewSizeStrench.setHeightAndWidth(shop_provider_img, width / 13,
				width / 13);
		ViewSizeStrench.setHeightAndWidth(special_setting_lock_img,
				width / 13, width / 13);
		ViewSizeStrench.setHeightAndWidth(setting_how_img, width / 13,
				width / 13);
		ViewSizeStrench.setHeightAndWidth(setting_about_img, width / 13,
				width / 13);
		ViewSizeStrench.setHeight(setting_guide_right_img, width / 23);
		ViewSizeStrench.setHeight(setting_lock_pass_right_img, width / 23);
		ViewSizeStrench.setHeight(setting_how_right_img, width / 23);
		ViewSizeStrench.setHeight(setting_location_right_img, width / 23);
		ViewSizeStrench.setHeight(setting_about_right_img, width / 23);
	}
}
