/*
 * Shows which lock-screen password type is in use and sends each choice to the screen that sets,
 * removes or replaces a password. onResume reads info again each time the screen returns, so the
 * check marks show what the password screens stored. Only one kind counts as active, and a number
 * password takes precedence.
 */
package com.daltenix.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.daltenix.blueberry.R;
import com.daltenix.util.ToolUtil;

/**
 * 选择锁屏密码类型：无密码、数字密码、图案密码。规则同系统设置中的两个复选框；
 * 选中当前已用的类型即重设该密码。
 */
public class LockPassSelectActivity extends BaseActivity {
	private SharedPreferences info;
	private CheckBox none_check, number_check, pattern_check;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lock_pass_select_layout);
	}

	@Override
	public void setupViews() {
		info = getSharedPreferences("info", ToolUtil.getSharePreferenceMode());
		((TextView) findViewById(R.id.main_title)).setText("锁屏密码");
		none_check = (CheckBox) findViewById(R.id.lock_pass_none_check);
		number_check = (CheckBox) findViewById(R.id.lock_pass_number_check);
		pattern_check = (CheckBox) findViewById(R.id.lock_pass_pattern_check);
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.lock_pass_none_layout).setOnClickListener(this);
		findViewById(R.id.lock_pass_number_layout).setOnClickListener(this);
		findViewById(R.id.lock_pass_pattern_layout).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		boolean hasNumber = !TextUtils.isEmpty(info.getString("number_password", ""));
		// A pattern counts only when there is no number password, so exactly one of the three
		// boxes is checked.
		boolean hasPattern = !hasNumber && !TextUtils.isEmpty(info.getString("digital_password", ""));
		number_check.setChecked(hasNumber);
		pattern_check.setChecked(hasPattern);
		none_check.setChecked(!hasNumber && !hasPattern);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = null;
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			return;
		case R.id.lock_pass_none_layout:
			// Choosing none while a password is active opens that password's screen with isDelete.
			// When no password is set, it does nothing.
			if (number_check.isChecked()) {
				intent = new Intent(this, PinNumbersActivity.class).putExtra("isDelete", true);
			} else if (pattern_check.isChecked()) {
				intent = new Intent(this, PatternCodeActivity.class).putExtra("isDelete", true);
			}
			break;
		case R.id.lock_pass_number_layout:
			// Switching from pattern to number first opens the pattern screen with isDelete and
			// isReset. Otherwise the number screen opens, both for setting a new password and for
			// resetting an existing one.
			if (pattern_check.isChecked()) {
				intent = new Intent(this, PatternCodeActivity.class).putExtra("isDelete", true)
						.putExtra("isReset", true);
			} else {
				intent = new Intent(this, PinNumbersActivity.class);
			}
			break;
		case R.id.lock_pass_pattern_layout:
			// Mirrors the number case: an active number password goes through its screen with
			// isDelete and isReset before a pattern is set.
			if (number_check.isChecked()) {
				intent = new Intent(this, PinNumbersActivity.class).putExtra("isDelete", true)
						.putExtra("isReset", true);
			} else {
				intent = new Intent(this, PatternCodeActivity.class);
			}
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}
}
