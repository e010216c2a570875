/*
 * Checks a user into an activity by reading a QR code from the image file named by the
 * phone.camera system property. scan runs on every resume and on each tap of the preview until a
 * code matches. It shows the image, decodes it with CaptureActivity.decode and compares the text
 * with the pro_id extra. A match sets scanned and calls sign, which posts userid and pro_id to
 * Config.ACTION_SIGN_URL. Success finishes the screen, while a refusal or a network error clears
 * scanned so the user can scan again.
 */
package com.daltenix.view.twodimcodeview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.daltenix.activity.BaseActivity;
import com.daltenix.api.CallBack;
import com.daltenix.blueberry.R;
import com.daltenix.util.Config;
import com.daltenix.view.LMToast;

import java.util.HashMap;
import java.util.Map;

/**
 * 活动签到扫码. 摄像头画面是系统属性 phone.camera 指向的图片文件, 用 zxing 识别;
 * 二维码内容是活动id, 与 pro_id 相同时以 userid 在该活动签到.
 */
public class SkipCodeActionCaptureActivity extends BaseActivity {

	private ImageView preview;
	private TextView hint;
	/**
	 * This flag is true from a matching scan until sign fails. While it is set, resuming and
	 * tapping do not scan again, so one code sends at most one check-in request at a time.
	 */
	private boolean scanned = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.skip_code_capture_layout);
	}

	@Override
	public void setupViews() {
		((TextView) findViewById(R.id.main_title)).setText("扫描签到");
		findViewById(R.id.right_img).setVisibility(View.GONE);
		((ImageButton) findViewById(R.id.back_btn)).setOnClickListener(this);
		preview = (ImageView) findViewById(R.id.preview_img);
		hint = (TextView) findViewById(R.id.scan_status_text);
		preview.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!scanned)
			scan();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.preview_img:
			if (!scanned)
				scan();
			break;
		}
	}

	/**
	 * 识别当前画面中的二维码
	 */
	private void scan() {
		String path = System.getProperty("phone.camera");
		// When no path is set, or the file cannot be decoded as an image, the screen is left
		// unchanged with no hint text.
		if (TextUtils.isEmpty(path))
			return;
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null)
			return;
		preview.setImageBitmap(bitmap);
		try {
			if (CaptureActivity.decode(bitmap).equals(getIntent().getStringExtra("pro_id"))) {
				scanned = true;
				sign();
			} else {
				hint.setText("二维码与该活动不符");
			}
		} catch (Exception e) {
			hint.setText("未识别到二维码，请对准后点击画面重试");
		}
	}

	/**
	 * 活动签到
	 */
	private void sign() {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("userid", getIntent().getStringExtra("userid"));
		parameters.put("activityid", getIntent().getStringExtra("pro_id"));
		parameters.put("eventType", "44");
		showProgressDialog("正在签到...");
		getData(new CallBack<JSONObject>() {
			@Override
			public void onComplete(boolean isSuccess, JSONObject obj) {
				hideProgressDialog();
				if (isSuccess) {
					new LMToast(mContext, "签到成功");
					finish();
				} else {
					// Reset so that a tap on the preview can scan again; the server's msg is shown
					// both in the hint and as a toast.
					scanned = false;
					hint.setText(obj.getString("msg"));
					new LMToast(mContext, obj.getString("msg"));
				}
			}

			@Override
			public void onError(VolleyError error) {
				hideProgressDialog();
				scanned = false;
			}
		}, Config.ACTION_SIGN_URL, parameters);
	}
}
