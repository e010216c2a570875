/*
 * Stacks a horizontal progress bar above a WebView. The chrome client sets the bar to each
 * progress value, hides it at 100 and shows it again on the next load. Callers reach the WebView
 * through getWebView; giving it another WebChromeClient would stop these updates.
 */
package com.daltenix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * 顶部带加载进度条的WebView.
 */
public class ProgressWebView extends LinearLayout {

	private ProgressBar progressBar;

	private WebView webView;

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// The bar height of 6 is in raw pixels, not dp.
		addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, 6));
		webView = new WebView(context);
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
			}
		});
	}

	public WebView getWebView() {
		return webView;
	}
}
