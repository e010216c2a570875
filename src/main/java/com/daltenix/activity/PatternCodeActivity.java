/*
 * Drives a three-step gesture lock over a LockPatternView: verify the stored pattern, draw a new
 * one, then draw it again. Every finished pattern is hashed with MD5Util and handed to done, which
 * compares it with stored or with the first drawing according to step, then advances step or
 * leaves. State lives in the step and first fields and in the info preferences. Saving a pattern
 * also empties number_password, so only one lock kind is kept at a time. The intent flags matter
 * only after a successful step-0 check.
 */
package com.daltenix.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.daltenix.blueberry.R;
import com.daltenix.util.MD5Util;
import com.daltenix.util.ToolUtil;
import com.daltenix.view.LMToast;
import com.daltenix.view.LockPatternView;

import java.util.List;

/**
 * 图案锁屏密码：设置（两次绘制）、重设（先验原图案）、清除（isDelete，先验原图案）。
 * isCloseLock 清除后关闭锁屏，isReset 清除后去设置数字密码。保存为 info 的 digital_password（图案各点列表的 MD5）。
 */
public class PatternCodeActivity extends BaseActivity {
	private SharedPreferences info;
	private boolean isDelete, isCloseLock, isReset;
	private TextView pattern_hint;
	private LockPatternView mLockPatternView;
	/**
	 * first holds the hash of the step-1 drawing; stored is read once at setup and is not
	 * refreshed while the screen is open.
	 */
	private String first = "", stored;
	/** 0 验证原图案，1 绘制新图案，2 确认新图案 */
	private int step;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pattern_code_layout);
	}

	@Override
	public void setupViews() {
		info = getSharedPreferences("info", ToolUtil.getSharePreferenceMode());
		isDelete = getIntent().getBooleanExtra("isDelete", false);
		isCloseLock = getIntent().getBooleanExtra("isCloseLock", false);
		isReset = getIntent().getBooleanExtra("isReset", false);
		stored = info.getString("digital_password", "");
		((TextView) findViewById(R.id.main_title)).setText("图案密码");
		pattern_hint = (TextView) findViewById(R.id.pattern_hint);
		findViewById(R.id.back_btn).setOnClickListener(this);
		mLockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_create_lockview);
		mLockPatternView.setTactileFeedbackEnabled(true);
		mLockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
			public void onPatternStart() {
			}

			public void onPatternCleared() {
			}

			public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
			}

			public void onPatternDetected(List<LockPatternView.Cell> pattern) {
				done(pattern);
			}
		});
		// With no saved pattern there is nothing to verify, so the flow starts at drawing a new
		// one.
		setStep(TextUtils.isEmpty(stored) ? 1 : 0);
	}

	private void setStep(int s) {
		step = s;
		pattern_hint.setText(step == 0 ? "请绘制原图案密码" : step == 1 ? "请绘制解锁图案" : "请再次绘制解锁图案");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.back_btn) {
			finish();
		}
	}

	private void done(List<LockPatternView.Cell> pattern) {
		// The hash is taken of the cell list's string form, so the same cells in the same order
		// always yield the same code.
		String code = MD5Util.getMD5String(pattern.toString());
		if (step == 0) {
			// A wrong pattern keeps step at 0 and falls through to clearPattern, so the user can
			// retry.
			if (!stored.equals(code)) {
				mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
				new LMToast(this, "密码错误，请重试");
			} else if (isDelete) {
				// Clearing writes an empty hash, which makes the next visit start at step 1.
				info.edit().putString("digital_password", "").commit();
				if (isCloseLock) {
					ToolUtil.closeSystemKeyguard(this, false);
					info.edit().putBoolean("setting_lock_check", false).commit();
				}
				if (isReset) {
					startActivity(new Intent(this, PinNumbersActivity.class));
				}
				new LMToast(this, "图案密码已清除");
				finish();
				return;
			} else {
				// A correct pattern without isDelete is the reset case, which goes on to drawing a
				// new pattern.
				setStep(1);
			}
		} else if (step == 1) {
			first = code;
			setStep(2);
		} else if (code.equals(first)) {
			// number_password is emptied in the same commit, so an earlier digit lock stops
			// applying.
			info.edit().putString("digital_password", code).putString("number_password", "").commit();
			new LMToast(this, "图案密码设置成功");
			finish();
			return;
		} else {
			new LMToast(this, "与上次绘制不一致，请重试");
			// After a mismatch the next step-1 drawing overwrites first, so both earlier drawings
			// are discarded.
			setStep(1);
		}
		// Reached after every branch that does not finish, so each new step begins with an empty
		// grid.
		mLockPatternView.clearPattern();
	}
}
