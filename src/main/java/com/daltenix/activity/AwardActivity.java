/*
 * Shows the user's stored recommend code, a download link built from it, and a QR code image of a
 * share link. From here the user can copy the link, open the share panel, invite contacts, or
 * enter someone else's code, which is posted to the server. setupViews runs inside
 * BaseActivity.setContentView and performs three steps in order: bind the views and open
 * preferences, fill in the content, then attach click handlers. That order matters because filling
 * in the content reads both the views and the preferences.
 */
package com.daltenix.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.daltenix.api.CallBack;
import com.daltenix.api.HttpRequest;
import com.daltenix.blueberry.R;
import com.daltenix.util.Config;
import com.daltenix.util.ToolUtil;
import com.daltenix.util.UmengShare;
import com.daltenix.util.ViewSizeStrench;
import com.daltenix.view.InputInviteCodeDialog;
import com.daltenix.view.LMToast;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * 推荐奖励
 * 
 */
public class AwardActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton back_btn;
	private TextView main_title;
	private ImageView right_img;
	private ImageView two_code_img;
	private TextView award_text;
	private TextView award_link_text;
	private TextView paste_text;
	private RelativeLayout invite_contacts_btn;
	private RelativeLayout mine_invite_contacts_btn;
	private String usercode;
	/**
	 * Size of the generated QR bitmap in pixels: 200 × 200 gives 40000 pixels. The image view is
	 * then resized to a square half the screen width.
	 */
	private int QR_WIDTH = 200, QR_HEIGHT = 200;
	/**
	 * Opened in initFindViewById and read by init, createImage and handleUserInviteCode, so it
	 * must be set before any of them runs.
	 */
	private SharedPreferences info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.award_layout);
	}

	@Override
	public void setupViews() {
		// initFindViewById must run first, because init dereferences the bound views and info.
		initFindViewById();
		init();
		boundClick();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_img:
			// Empties UmengShare.imagePath before the share panel opens; the share carries the
			// text, the title and the link.
			UmengShare.imagePath.clear();
			UmengShare.showShareUI(AwardActivity.this, ToolUtil.DESC_STR,
					"TUIJIAN", "蓝莓就是免费，省钱利器，一年省几万，省钱就是赚钱",
					"http://www.app-share.example/down/" , ToolUtil.DESC_STR,
					"TUIJIAN", false, false);
			break;
		case R.id.paste_text:
			ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			// 将文本内容放到系统剪贴板里。
			cm.setText(award_link_text.getText());
			new LMToast(this, "复制成功");
			break;
		// The container and the button inside it go to the same place, so tapping either one opens
		// the contacts invite screen.
		case R.id.invite_contacts_btn:
		case R.id.verify_button_for_text:
			startActivity(new Intent(this, InviteContactsActivity.class));
			break;
		case R.id.mine_invite_contacts_btn:
		case R.id.verify_button_for_text_mine_invate:
			showInputMyInviteContactCodeDialog();
			break;
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	private void showInputMyInviteContactCodeDialog() {
		// OK reads the code, dismisses the dialog, then submits the code; Cancel only dismisses.
		final InputInviteCodeDialog dilog = new InputInviteCodeDialog(this);
		dilog.setOkBtnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String code = dilog.getCode();
				dilog.dismiss();
				handleUserInviteCode(code);
			}
		});
		dilog.setCancelBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dilog.dismiss();
			}
		});
		dilog.show();
	}

	private void handleUserInviteCode(String code) {
		// An empty code is rejected before the network check, so nothing is sent.
		if (TextUtils.isEmpty(code)) {
			new LMToast(mContext, "推荐码不能为空");
			return;
		}
		if (!ToolUtil.verifyNetwork(mContext)) {
			new LMToast(mContext, "请检查您的网络");
			return;
		}
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("userId", info.getString("id", ""));
		parameters.put("recommend", code);
		// The request sends the current user's id, the entered code, and the fixed eventType "87".
		parameters.put("eventType", "87");
		HttpRequest.getInstance(mContext).requestJSON(new CallBack<JSONObject>() {
			@Override
			public void onComplete(boolean isSuccess, JSONObject jsonObject) {
				if (isSuccess) {
					new LMToast(mContext, "推荐成功");
				} else {
					// On failure the server's "msg" field is shown. onError is empty, so a network
					// error shows nothing to the user.
					new LMToast(mContext, jsonObject.getString("msg"));
				}
			}

			@Override
			public void onError(VolleyError volleyError) {

			}
		}, Config.UPDATE_RECOMMEND, parameters);
	}

	private void initFindViewById() {
		// Opened in multi-process mode.
		info = getSharedPreferences("info", Context.MODE_MULTI_PROCESS);
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		main_title = (TextView) findViewById(R.id.main_title);
		right_img = (ImageView) findViewById(R.id.right_img);
		two_code_img = (ImageView) findViewById(R.id.two_code_img);
		award_text = (TextView) findViewById(R.id.award_text);
		award_link_text = (TextView) findViewById(R.id.award_link_text);
		paste_text = (TextView) findViewById(R.id.paste_text);
		invite_contacts_btn = (RelativeLayout) findViewById(R.id.invite_contacts_btn);
		mine_invite_contacts_btn = (RelativeLayout) findViewById(R.id.mine_invite_contacts_btn);
	}

	private void init() {
		// The same recommendCode fills both the code text and the end of the link; with no stored
		// code, both show without it.
		award_text.setText(info.getString("recommendCode", ""));
		award_link_text.setText("http://www.app-link.example/down/"
				+ info.getString("recommendCode", ""));
		main_title.setText("推荐奖励");
		right_img.setVisibility(View.VISIBLE);
		right_img.setOnClickListener(this);
		two_code_img.setImageBitmap(createImage());
		int width = ViewSizeStrench.getWidth(this);
		// The view is made square at half the screen width, for example 540 × 540 on a screen 1080
		// wide, and the 200-pixel bitmap is scaled to fit.
		ViewSizeStrench.setHeightAndWidth(two_code_img, width / 2, width / 2);
	}

	private void boundClick() {
		back_btn.setOnClickListener(this);
		paste_text.setOnClickListener(this);
		invite_contacts_btn.setOnClickListener(this);
		invite_contacts_btn.findViewById(R.id.verify_button_for_text)
				.setOnClickListener(this);
		mine_invite_contacts_btn.setOnClickListener(this);
		mine_invite_contacts_btn.findViewById(
				R.id.verify_button_for_text_mine_invate).setOnClickListener(
				this);
	}

	private Bitmap createImage() {
		Bitmap bmp = null;
		try {
			QRCodeWriter writer = new QRCodeWriter();
			String str = "http://www.app-share.example/down/"
					+ info.getString("recommendCode", "");
			if (str == null || "".equals(str) || str.length() < 1) {
				return null;
			}
			BitMatrix martix = writer.encode(str, BarcodeFormat.QR_CODE,
					QR_WIDTH, QR_HEIGHT);
			System.out.println("w:" + martix.getWidth() + "h:"
					+ martix.getHeight());
			// The UTF-8 character-set hint applies to the matrix that is drawn into the bitmap.
			Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
			hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix bm = new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE,
					QR_WIDTH, QR_HEIGHT, hst);
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
			// Pixels are stored row-major: module (x=3, y=2) lands at index 2*200+3 = 403. A set
			// module becomes opaque black and an unset one opaque white.
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					if (bm.get(x, y)) {
						pixels[y * QR_WIDTH + x] = 0xff000000;
					} else {
						pixels[y * QR_WIDTH + x] = 0xffffffff;
					}
				}
			}
			bmp = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
			// The stride equals QR_WIDTH because each row is packed without padding.
			bmp.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
		} catch (WriterException e) {
			// On a WriterException, bmp stays null and the image view is given null.
			e.printStackTrace();
		}
		return bmp;
	}
}
