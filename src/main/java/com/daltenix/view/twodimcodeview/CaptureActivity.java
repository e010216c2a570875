/*
 * Scans a QR code from the still image whose path is in the system property phone.camera, decoding
 * it with ZXing and showing the text. A scan runs on each resume until one succeeds, and again
 * whenever the preview is tapped. For user_type "1" the code is checked with the server before the
 * exchange confirmation opens with the order details. Any other user_type forwards all incoming
 * extras plus the decoded id. The scanned flag stops rescans after a success and is cleared when
 * the server check fails, so the next resume or tap tries again.
 */
package com.daltenix.view.twodimcodeview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.daltenix.activity.BaseActivity;
import com.daltenix.activity.ExchangeConfirmActivity;
import com.daltenix.api.CallBack;
import com.daltenix.bean.ConsumeBean;
import com.daltenix.blueberry.R;
import com.daltenix.util.Config;
import com.daltenix.util.ToolUtil;
import com.daltenix.view.LMToast;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码扫描. 摄像头画面是系统属性 phone.camera 指向的图片文件, 用 zxing 识别.
 * user_type "0": 用户扫商家二维码(商家id), 带着兑换码进入兑换确认;
 * user_type "1": 商家(code=商家id)扫用户的兑换码, 先校验订单再进入兑换确认.
 */
public class CaptureActivity extends BaseActivity {

	private ImageView preview;
	private TextView hint;
	/**
	 * Set once decoding succeeds; onResume skips scanning while it is true.
	 */
	private boolean scanned = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture_layout);
	}

	@Override
	public void setupViews() {
		setTitleContent(R.drawable.selector_back_btn, 0, "扫一扫");
		preview = (ImageView) findViewById(R.id.capture_preview);
		hint = (TextView) findViewById(R.id.capture_hint);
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
		case R.id.leftlayout:
			finish();
			break;
		case R.id.capture_preview:
			scan();
			break;
		}
	}

	/**
	 * 识别当前画面中的二维码
	 */
	private void scan() {
		String path = System.getProperty("phone.camera");
		// With no path or an unreadable file, the method returns quietly and the hint text stays
		// as it was.
		if (TextUtils.isEmpty(path))
			return;
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null)
			return;
		preview.setImageBitmap(bitmap);
		try {
			String text = decode(bitmap);
			// Set before routing, so coming back to this screen during the server check does not
			// start another scan.
			scanned = true;
			onScanned(text);
		} catch (Exception e) {
			hint.setText("未识别到二维码，请对准后点击画面重试");
		}
	}

	/**
	 * 解出画面中二维码的文字
	 */
	static String decode(Bitmap bitmap) throws Exception {
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		// getPixels fills ARGB ints row by row with a stride equal to the width, which is the
		// layout RGBLuminanceSource expects.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		// HybridBinarizer turns luminance into black and white before MultiFormatReader tries its
		// supported formats.
		return new MultiFormatReader().decode(
				new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)))).getText();
	}

	private void onScanned(String text) {
		hint.setText(text);
		if ("1".equals(getIntent().getStringExtra("user_type"))) {
			checkConsume(text);
		} else {
			Intent intent = new Intent(this, ExchangeConfirmActivity.class);
			// All incoming extras, including user_type, are copied; then "id" is set to the
			// decoded text.
			intent.putExtras(getIntent());
			intent.putExtra("id", text);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * 商家校验用户的兑换码
	 */
	private void checkConsume(final String code) {
		// On this path the "code" extra holds the merchant id, while the scanned text is sent as
		// the "code" parameter.
		final String merchantId = getIntent().getStringExtra("code");
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("id", merchantId);
		parameters.put("code", code);
		showProgressDialog("正在校验...");
		getData(new CallBack<JSONObject>() {
			@Override
			public void onComplete(boolean isSuccess, JSONObject obj) {
				hideProgressDialog();
				if (isSuccess) {
					ConsumeBean info = JSON.toJavaObject(obj, ConsumeBean.class);
					Intent intent = new Intent(mContext, ExchangeConfirmActivity.class);
					intent.putExtra("id", merchantId);
					intent.putExtra("code", code);
					intent.putExtra("name", info.getName());
					intent.putExtra("coin", info.getPrice());
					intent.putExtra("imagepath", info.getImagePath1());
					intent.putExtra("comid", info.getCommodId());
					intent.putExtra("consumeid", info.getFid());
					intent.putExtra("marketPrice", info.getMarketprice());
					// Falls back to the current date when the server returns no cost time.
					intent.putExtra("date", TextUtils.isEmpty(info.getCostTime()) ? ToolUtil.getCurrentDate() : info.getCostTime());
					startActivity(intent);
					finish();
				} else {
					// Cleared so the next resume or preview tap scans again.
					scanned = false;
					new LMToast(mContext, obj.getString("msg"));
				}
			}

			@Override
			public void onError(VolleyError error) {
				hideProgressDialog();
				// Network errors clear the flag with no message, so the user can retry by tapping
				// the preview.
				scanned = false;
			}
		}, Config.CONFIRM_ORDER_CORRECT, parameters);
	}
}
