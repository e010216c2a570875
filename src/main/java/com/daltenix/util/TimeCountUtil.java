/*
 * Counts down on the resend button for a verification code. Each tick disables the button and the
 * phone field and shows the seconds left. Finishing re-enables both and hides the voice-code
 * button.
 */
package com.daltenix.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.daltenix.activity.LoginActivityVFourTwo;
import com.daltenix.blueberry.R;

public class TimeCountUtil extends CountDownTimer {
	private Button voiceBt;
	private EditText phoneView;
	private Activity mActivity;
	private Button btn;// 按钮

	public TimeCountUtil(Activity mActivity,long millisInFuture, long countDownInterval, EditText phoneView, Button btn,Button voiceBt) {
		super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		
		this.mActivity = mActivity;
		this.btn = btn;

		this.voiceBt = voiceBt;
		this.phoneView = phoneView;
	}

	@SuppressLint("NewApi") @Override
	public void onTick(long millisUntilFinished) {
		btn.setClickable(false);// 防止重复点击
		phoneView.setEnabled(false);
		// Whole seconds left, rounded down: 45300 ms shows 45.
		long time = (millisUntilFinished / 1000);
		btn.setText(time +"秒后重新发送");
		btn.setBackgroundResource(R.drawable.black_bt_bg);
		Spannable span = new SpannableString(btn.getText().toString());  
	    // Colors the first two characters white, which are the seconds when the count has two
	    // digits.
	    span.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  
	    btn.setText(span);
		if (time < 30) {// 剩余不足30秒时处理语音验证码按钮
			// 设置获取语音验证码可见
			
			if(!((LoginActivityVFourTwo)mActivity).isGetVoiceCode){
				voiceBt.setVisibility(View.VISIBLE);
			}else{
				voiceBt.setVisibility(View.GONE);
			}
		}
	}

	@SuppressLint("NewApi") @Override
	public void onFinish() {// 计时完毕时触发
		// 失效按钮,语音验证码不可见
		voiceBt.setVisibility(View.GONE);
		// 可以输入手机号码
		phoneView.setEnabled(true);
		btn.setText("重新获取");
		btn.setClickable(true);
		btn.setBackgroundResource(R.drawable.login_button_bg);
	}

}
