/*
 * Shows a web page for one raise record inside a WebView and hands off to the order confirmation
 * screen when the page navigates to a URL ending in #join. setupViews needs the launching Intent
 * to carry the record under "data". It clears cookies, cache, form data and history first, then
 * loads the record's url with the stored user id appended as a query parameter.
 */
package com.daltenix.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.daltenix.bean.RaiseRecord;
import com.daltenix.blueberry.R;
import com.daltenix.util.Config;
import com.daltenix.util.UmengShare;
import com.daltenix.view.ProgressWebView;

/**
 * 幸运100
 */
public class WinningListActivity extends BaseActivity {

	private WebView mWebView;
	
	private String mUrl = "";
	
	private RaiseRecord bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parise_detail_layout);
		
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void setupViews() {
		String uid = this.getSharedPreferences("info", MODE_PRIVATE).getString("id", "");
		
		// The Intent must carry a RaiseRecord under "data"; the page url and the share image both
		// come from it.
		bean = (RaiseRecord) getIntent().getSerializableExtra("data");
		mUrl = bean.url;
		
		setTitleContent(R.drawable.selector_back_btn, R.drawable.mall_title_top_share_img, getString(R.string.raise_roll));
		findViewById(R.id.title_layout).setBackgroundResource(R.color.attention_color);
		mRightBtn.setOnClickListener(this);
		
		mRightBtn.setVisibility(View.GONE);
		
		ProgressWebView mProgressWebView = ((ProgressWebView) findViewById(R.id.m_webview));
		mWebView = mProgressWebView.getWebView();
		CookieManager.getInstance().removeAllCookie();

		WebSettings setting = mWebView.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setDisplayZoomControls(false);
		setting.setSupportZoom(true);
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		setting.setAllowFileAccess(true);

		mWebView.getSettings().setAppCacheEnabled(false);
		mWebView.clearFormData();
		mWebView.clearCache(true);

		mWebView.clearHistory();
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// 跳转到订单确认页
				if (url.endsWith("#join")) {
					
					Intent intent = new Intent(mContext,OrderSureActivity.class);
					intent.putExtra("data", bean);
					startActivity(intent);
				}
			}
		});
		mWebView.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// 按back键关闭页面
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_BACK) {
					finish();
					return true;
				}
				return false;
			}
		});
		// For example, a record url ending in /raise with user id 42 loads …/raise?userId=42; an
		// empty uid gives a bare "userId=" parameter.
		mWebView.loadUrl(mUrl + "?userId=" + uid);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.leftlayout:
			finish();
			break;
		case R.id.right_btn:
			// The static image list is cleared first so only this record's image is shared.
			UmengShare.imagePath.clear();
			String imgPath = Config.image_host+bean.imgpath;
			UmengShare.imagePath.add(imgPath);
			UmengShare.showShareUI(mContext, "付出那么一点，能得这么多回报，是真的呢？", imgPath, "集结一份力量，分享一份财富", mUrl, "付出那么一点，能得这么多回报，是真的呢？", imgPath,false,false);
			break;
		default:
			break;
		}
	}
}
