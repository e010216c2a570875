/*
 * Confirms the exchange of one product for coins. It shows the name, coin price and image passed
 * in by the calling screen, and on confirmation sends the product id and code to the exchange
 * endpoint. On success it broadcasts ORDER_CHANGE type "1", so the order list reloads, and then
 * opens ExchangeSuccessActivity with the details it needs. If the server rejects the exchange, the
 * screen shows the server message and closes; after a network error it stays open so the user can
 * retry.
 */
package com.daltenix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.daltenix.api.CallBack;
import com.daltenix.api.HttpRequest;
import com.daltenix.blueberry.R;
import com.daltenix.util.Config;
import com.daltenix.util.LMImageLoader;
import com.daltenix.util.ViewSizeStrench;
import com.daltenix.view.LMToast;

import java.util.HashMap;
import java.util.Map;

public class ExchangeConfirmActivity extends BaseActivity implements View.OnClickListener{
	private ImageButton confirm_btn,cancel_btn;
	private ImageView pro_img;
	/**
	 * All values are Intent extras read in setupViews; id and code go to the exchange request, and
	 * the others are forwarded to the success screen.
	 */
	private String imagepath,name,code,coin,id,comid,consumeid,marketPrice,date;
	private TextView pro_name,pro_coin;
	private LMImageLoader mImageLoader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange_confirm_layout);
	}

	@Override
	public void setupViews() {
		mImageLoader = new LMImageLoader(ExchangeConfirmActivity.this);
		name = getIntent().getStringExtra("name");
		code = getIntent().getStringExtra("code");
		imagepath = getIntent().getStringExtra("imagepath");
		coin = getIntent().getStringExtra("coin");
		id = getIntent().getStringExtra("id");
		comid = getIntent().getStringExtra("comid");
		consumeid = getIntent().getStringExtra("consumeid");
		marketPrice = getIntent().getStringExtra("marketPrice");
		date = getIntent().getStringExtra("date");
		pro_img = (ImageView) findViewById(R.id.pro_img);
		pro_name = (TextView) findViewById(R.id.pro_name);
		pro_coin = (TextView) findViewById(R.id.pro_coin);
		confirm_btn = (ImageButton) findViewById(R.id.confirm_btn);
		cancel_btn = (ImageButton) findViewById(R.id.cancel_btn);
		pro_name.setText(name);
		pro_coin.setText(coin);
		// The image loads only for a non-empty path, which is appended to Config.image_host.
		if(imagepath != null && !(imagepath.equals(""))){
			mImageLoader.loadImage(ExchangeConfirmActivity.this, pro_img, Config.image_host + imagepath);
		}
		
		boundClick();
		int width = ViewSizeStrench.getWidth(this);
		// The image is sized to the width from ViewSizeStrench.getWidth and half that height, for
		// example 1080 by 540.
		ViewSizeStrench.setHeightAndWidth(pro_img, width, width / 2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			finish();
			break;
		case R.id.confirm_btn:
			confirmBuy();
			break;
		}
	}
	
	private void boundClick() {
		confirm_btn.setOnClickListener(this);
		cancel_btn.setOnClickListener(this);
	}

	private void confirmBuy(){
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("id", id);
		parameters.put("code", code);
		// Event type 71 marks this request as an exchange.
		parameters.put("eventType", "71");
		HttpRequest.getInstance(ExchangeConfirmActivity.this).requestJSON(new CallBack<JSONObject>() {

			@Override
			public void onComplete(boolean isSuccess, JSONObject obj) {
				if (isSuccess) {
					// Type "1" makes ConsumeActivity reload its whole list instead of patching a
					// single row.
					Intent intent = new Intent("com.daltenix.blueberry1.ORDER_CHANGE");
					intent.putExtra("type", "1");
					sendBroadcast(intent);
					Intent intent1 = new Intent(ExchangeConfirmActivity.this, ExchangeSuccessActivity.class);
					intent1.putExtra("pro_name", name);
					// The success screen receives comid under the key "id", which it later uses
					// for the share link and the comment screen.
					intent1.putExtra("id", comid);
					intent1.putExtra("consumeid", consumeid);
					intent1.putExtra("imagepath", imagepath);
					intent1.putExtra("coin", coin);
					intent1.putExtra("marketPrice", marketPrice);
					intent1.putExtra("date", date);
					startActivity(intent1);
					finish();
				}else {
					new LMToast(ExchangeConfirmActivity.this, obj.getString("msg"));
					// On a server rejection the server's "msg" is shown and the screen closes.
					finish();
				}
			}

			@Override
			public void onError(VolleyError error) {
				// After a network error the screen stays open, so the user can press confirm
				// again.
				new LMToast(ExchangeConfirmActivity.this, "兑换失败，请检查网络后重试");
			}
		}, Config.EXCHANGE_URL, parameters);
	}
}
