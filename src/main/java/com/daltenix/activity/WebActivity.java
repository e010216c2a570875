/*
 * Adds an optional share button to the browser screen. A nonzero share_source_type extra makes
 * right_img visible, and a tap on it shares the page's title, url and an optional image, all read
 * from the same intent.
 */
package com.daltenix.activity;

import android.os.Bundle;
import android.view.View;

import com.daltenix.blueberry.R;
import com.daltenix.util.UmengShare;

/**
 * H5 页面(游戏、夺宝)：同 BrowserActivity，带 share_source_type 时右上角可分享该页面，
 * 分享图片为 share_source_img_url_key
 */
public class WebActivity extends BrowserActivity {

	private int shareType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shareType = getIntent().getIntExtra("share_source_type", 0);
		if (shareType != 0) {
			View share = findViewById(R.id.right_img);
			share.setVisibility(View.VISIBLE);
			share.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.right_img) {
			String title = getIntent().getStringExtra("title");
			String url = getIntent().getStringExtra("url");
			String img = getIntent().getStringExtra("share_source_img_url_key");
			// imagePath is a static list on UmengShare, so it is emptied first to drop images from
			// an earlier share.
			UmengShare.imagePath.clear();
			if (img != null) {
				UmengShare.imagePath.add(img);
			}
			UmengShare.showShareUI(this, title + url, img, title, url, title + url, img, false, false);
		}
	}
}
