/*
 * Shows a crowdfunding item's name and picture, and on the confirm button posts the current user
 * id and the item's raise id to the coin-payment order endpoint. setupViews copies raiseId, name
 * and imgpath out of whichever bean arrived in the "data" extra, so addOrder later needs only
 * those fields. The request goes through the base class's getData with a callback that hides the
 * progress dialog on every outcome. The callback closes the screen only on success.
 */
package com.daltenix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.daltenix.api.CallBack;
import com.daltenix.bean.RaiseProductBean;
import com.daltenix.bean.RaiseRecord;
import com.daltenix.blueberry.R;
import com.daltenix.util.Config;
import com.daltenix.util.LMImageLoader;
import com.daltenix.view.LMToast;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 参加众筹确认: "data" 为众筹商品(PraiseDetilActivity)或众筹记录(WinningListActivity), 使用蓝莓币支付.
 */
public class OrderSureActivity extends BaseActivity {

	/**
	 * Filled once in setupViews from either bean type; addOrder reads raiseId, and the views show
	 * name and imgpath.
	 */
	private String raiseId, name, imgpath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_sure_layout);
	}

	@Override
	public void setupViews() {
		Serializable data = getIntent().getSerializableExtra("data");
		// Any extra that is not a RaiseProductBean is treated as a RaiseRecord, so callers must
		// pass one of the two.
		if (data instanceof RaiseProductBean) {
			RaiseProductBean bean = (RaiseProductBean) data;
			raiseId = bean.getId();
			name = bean.getName();
			imgpath = bean.getImgpath();
		} else {
			RaiseRecord record = (RaiseRecord) data;
			raiseId = record.raiseId;
			name = record.name;
			imgpath = record.imgpath;
		}
		setTitleContent(R.drawable.selector_back_btn, 0, "确认订单");
		((TextView) findViewById(R.id.order_sure_name)).setText(name);
		// imgpath is relative; it is appended to Config.image_host to form the full image address.
		new LMImageLoader(this).loadImage(this, (ImageView) findViewById(R.id.order_sure_img), Config.image_host + imgpath);
		findViewById(R.id.order_sure_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.leftlayout:
			finish();
			break;
		case R.id.order_sure_btn:
			addOrder();
			break;
		}
	}

	private void addOrder() {
		showProgressDialog("正在提交...");
		Map<String, String> parameters = new HashMap<String, String>();
		// The user id comes from the "info" preferences; if none is stored, an empty string is
		// sent.
		parameters.put("userId", getSharedPreferences("info", MODE_PRIVATE).getString("id", ""));
		parameters.put("raiseId", raiseId);
		getData(new CallBack<JSONObject>() {
			@Override
			public void onComplete(boolean isSuccess, JSONObject obj) {
				hideProgressDialog();
				if (isSuccess) {
					new LMToast(mContext, "参与成功");
					finish();
				} else {
					// On a reported failure the server's msg is shown when a reply body exists,
					// otherwise a generic failure text.
					new LMToast(mContext, obj == null ? "参与失败" : obj.getString("msg"));
				}
			}

			@Override
			public void onError(VolleyError error) {
				// Network errors only close the dialog; the screen stays open so the user can
				// press confirm again.
				hideProgressDialog();
			}
		}, Config.RAISE_ORDER_USE_LANMEIBI, parameters);
	}
}
