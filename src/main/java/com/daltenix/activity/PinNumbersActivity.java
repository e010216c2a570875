/*
 * Runs a four-digit lock-code flow with three steps: verify the stored code, enter a new one,
 * confirm it. onClick collects digits into input and shows progress on four RadioButton dots, and
 * the fourth digit triggers done, which acts according to step. setStep always empties input, so
 * each step starts with no dots checked. A saved code is stored as its MD5 and empties
 * digital_password in the same commit, keeping a single lock kind.
 */
package com.daltenix.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.daltenix.blueberry.R;
import com.daltenix.util.MD5Util;
import com.daltenix.util.ToolUtil;
import com.daltenix.view.LMToast;

/**
 * 4位数字锁屏密码：设置（两次输入）、重设（先验原密码）、清除（isDelete，先验原密码）。
 * isCloseLock 清除后关闭锁屏，isReset 清除后去设置图案密码。保存为 info 的 number_password（MD5）。
 */
public class PinNumbersActivity extends BaseActivity {
	/**
	 * The ids are in digit order, so the index of a key id is the digit it enters, which onClick
	 * relies on.
	 */
	private static final int[] KEY_IDS = { R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four,
			R.id.five, R.id.six, R.id.seven, R.id.eight, R.id.nine };
	private SharedPreferences info;
	private boolean isDelete, isCloseLock, isReset;
	private TextView pin_hint;
	private RadioButton[] dots;
	/**
	 * input holds the raw digits of the current step; first holds the plain step-1 code until step
	 * 2 compares against it.
	 */
	private String input = "", first = "", stored;
	/** 0 验证原密码，1 输入新密码，2 确认新密码 */
	private int step;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pin_numbers_layout);
	}

	@Override
	public void setupViews() {
		info = getSharedPreferences("info", ToolUtil.getSharePreferenceMode());
		isDelete = getIntent().getBooleanExtra("isDelete", false);
		isCloseLock = getIntent().getBooleanExtra("isCloseLock", false);
		isReset = getIntent().getBooleanExtra("isReset", false);
		stored = info.getString("number_password", "");
		((TextView) findViewById(R.id.main_title)).setText("数字密码");
		pin_hint = (TextView) findViewById(R.id.pin_hint);
		dots = new RadioButton[] { (RadioButton) findViewById(R.id.first),
				(RadioButton) findViewById(R.id.second), (RadioButton) findViewById(R.id.third),
				(RadioButton) findViewById(R.id.fourth) };
		for (int id : KEY_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		findViewById(R.id.cancel).setOnClickListener(this);
		findViewById(R.id.back_btn).setOnClickListener(this);
		// No stored code means nothing to verify, so setup goes straight to entering a new one.
		setStep(TextUtils.isEmpty(stored) ? 1 : 0);
	}

	private void setStep(int s) {
		step = s;
		input = "";
		showDots();
		pin_hint.setText(step == 0 ? "请输入原数字密码" : step == 1 ? "请设置4位数字密码" : "请再次输入数字密码");
	}

	private void showDots() {
		for (int i = 0; i < dots.length; i++) {
			// Dot i is checked when at least i+1 digits are entered; with input "12" the first two
			// dots are on.
			dots[i].setChecked(i < input.length());
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_btn) {
			finish();
			return;
		}
		if (v.getId() == R.id.cancel) {
			if (input.length() > 0) {
				// The cancel key works as backspace, removing only the last digit, and does
				// nothing on empty input.
				input = input.substring(0, input.length() - 1);
				showDots();
			}
			return;
		}
		for (int i = 0; i < KEY_IDS.length; i++) {
			// Presses after four digits are ignored. Example: keys one, two, three and four give
			// input "1234".
			if (KEY_IDS[i] == v.getId() && input.length() < 4) {
				input += i;
			}
		}
		showDots();
		// Only an exact length of four starts the check; done then resets input through setStep or
		// finishes.
		if (input.length() == 4) {
			done(input);
		}
	}

	private void done(String code) {
		if (step == 0) {
			// stored is a hash, so the typed code is hashed before comparing, while step 2
			// compares first as typed.
			if (!stored.equals(MD5Util.getMD5String(code))) {
				new LMToast(this, "密码错误，请重试");
				// A wrong code stays at step 0 and clears the dots for another try.
				setStep(0);
			} else if (isDelete) {
				info.edit().putString("number_password", "").commit();
				if (isCloseLock) {
					ToolUtil.closeSystemKeyguard(this, false);
					info.edit().putBoolean("setting_lock_check", false).commit();
				}
				if (isReset) {
					startActivity(new Intent(this, PatternCodeActivity.class));
				}
				new LMToast(this, "数字密码已清除");
				finish();
			} else {
				setStep(1);
			}
		} else if (step == 1) {
			first = code;
			setStep(2);
		} else if (code.equals(first)) {
			// Only the hash is saved, and the pattern hash is cleared in the same commit.
			info.edit().putString("number_password", MD5Util.getMD5String(code))
					.putString("digital_password", "").commit();
			new LMToast(this, "数字密码设置成功");
			finish();
		} else {
			new LMToast(this, "两次输入的密码不一致");
			// On a mismatch the flow returns to entering a new code, which overwrites first.
			setStep(1);
		}
	}
}
