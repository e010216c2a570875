/*
 * Shown after a successful exchange. It reads the product details from the Intent and offers three
 * actions: share the product, return to the mall tab, or open the comment screen. Every action
 * uses the fields filled in setupViews, so those extras must be read before any click is handled.
 * Returning to the mall clears the activities above MainActivity, and commenting sets
 * Config.is_consume_update before leaving.
 */
package com.daltenix.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltenix.blueberry.R;
import com.daltenix.util.Config;
import com.daltenix.util.ToolUtil;
import com.daltenix.util.UmengShare;

public class ExchangeSuccessActivity extends BaseActivity {
	private TextView back_mall_text;
	private ImageButton share_btn,comment_btn;
	private LinearLayout back_mall_layout;
	private TextView product_title;
    private String pro_name,id,consumeid,imagepath,coin,marketPrice,date;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange_success_layout);
	}
	@Override
	public void onClick(View v) {
		// The base class gets the click first; the cases below handle only this screen's three
		// buttons.
		super.onClick(v);
		switch(v.getId()){
		case R.id.share_btn:
			// UmengShare.imagePath is a shared static list, so it is cleared first to make this
			// product's image the only one shared.
			UmengShare.imagePath.clear();
			UmengShare.imagePath.add(Config.image_host + imagepath);
			// The share text is the coin price, the phrase and the product name followed by
			// ToolUtil.SHARE_URL plus the product id. For example, coin "100" and name "Cup" give
			// "100蓝莓币即可兑换Cup商品" followed by that link.
			UmengShare.showShareUI(this, coin+"蓝莓币即可兑换"+pro_name+"商品" +ToolUtil.SHARE_URL+id, Config.image_host + imagepath,
					"只有蓝莓才能给你的惊喜", ToolUtil.SHARE_URL+id, coin+"蓝莓币即可兑换"+pro_name+"商品"+ToolUtil.SHARE_URL+id, Config.image_host + imagepath, true,
					true);
			break;
		case R.id.back_mall_layout:
			Intent intent = new Intent(ExchangeSuccessActivity.this,MainActivity.class);
			// CLEAR_TOP returns to an existing MainActivity instance and drops the screens above
			// it, and index 2 selects the tab to show.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index", 2);
			startActivity(intent);
			finish();
			break;
		case R.id.comment_btn:
			Intent intent1 = new Intent(ExchangeSuccessActivity.this,CommentActivity.class);
			intent1.putExtra("id", id);
			intent1.putExtra("consumeid", consumeid);
			intent1.putExtra("imagepath", imagepath);
			intent1.putExtra("name", pro_name);
			intent1.putExtra("coin", coin);
			intent1.putExtra("marketPrice", marketPrice);
			intent1.putExtra("date", date);
			// This flag is set before the comment screen opens so that the consumption data can be
			// reloaded afterwards.
			Config.is_consume_update = true;
			startActivity(intent1);
			finish();
			break;
		}
	}
	@Override
	public void setupViews() {
		back_mall_text = (TextView) findViewById(R.id.back_mall_text);
		share_btn = (ImageButton) findViewById(R.id.share_btn);
		back_mall_layout = (LinearLayout) findViewById(R.id.back_mall_layout);
		product_title = (TextView) findViewById(R.id.product_title);
		comment_btn = (ImageButton) findViewById(R.id.comment_btn);
		share_btn.setOnClickListener(this);
		comment_btn.setOnClickListener(this);
		back_mall_layout.setOnClickListener(this);
		back_mall_text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// The extras are read here, so every onClick case depends on setupViews having run first.
		pro_name = getIntent().getStringExtra("pro_name");
		id = getIntent().getStringExtra("id");
		consumeid = getIntent().getStringExtra("consumeid");
		imagepath = getIntent().getStringExtra("imagepath");
		coin = getIntent().getStringExtra("coin");
		marketPrice = getIntent().getStringExtra("marketPrice");
		date = getIntent().getStringExtra("date");
		// The product name is shown between Chinese quotation marks.
		product_title.setText("“"+pro_name+"”");
	}

}
