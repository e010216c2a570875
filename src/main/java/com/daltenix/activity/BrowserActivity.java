/*
 * Shows a web page in an embedded WebView under a title bar. onCreate gets the title and address
 * through getPageTitle and getPageUrl, which subclasses override to show other pages. Links open
 * inside the same WebView, and the back key steps back through page history before leaving the
 * screen.
 */
package com.daltenix.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.daltenix.blueberry.R;
import com.daltenix.view.ProgressWebView;

/**
 * 网页浏览：打开 extras 中的 url，标题为 title；带 ticket 时把票据附在地址后面
 */
public class BrowserActivity extends BaseActivity {

	protected WebView mWebView;
	protected TextView mTitleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shr_web_layout);
		// mTitleText and mWebView are assigned only in setupViews, so it must already have run
		// when setContentView returns.
		mTitleText.setText(getPageTitle());
		mWebView.loadUrl(getPageUrl());
	}

	protected String getPageTitle() {
		return getIntent().getStringExtra("title");
	}

	/** 地址后附加 ticket=token_用户id_城市编号&version=版本号 */
	protected String getPageUrl() {
		String url = getIntent().getStringExtra("url");
		String ticket = getIntent().getStringExtra("ticket");
		if (TextUtils.isEmpty(ticket)) {
			return url;
		}
		// The ticket extra is added as a query parameter, with "&" when the url already has a
		// query. For example, "page?x=1" becomes "page?x=1&ticket=T", and "page" becomes
		// "page?ticket=T".
		return url + (url.contains("?") ? "&" : "?") + "ticket=" + ticket;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void setupViews() {
		mTitleText = (TextView) findViewById(R.id.main_title);
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.right_img).setVisibility(View.GONE);
		mWebView = ((ProgressWebView) findViewById(R.id.m_webview)).getWebView();
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the url here and returning true keeps every navigation inside this
				// WebView.
				view.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.back_btn) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first moves back in web history; only when there is no history does it fall through
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
