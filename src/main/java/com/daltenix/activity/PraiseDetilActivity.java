/*
 * Displays the web page of the RaiseProductBean passed in the "data" extra inside a WebView,
 * adding the stored user id and the app version code to its URL. setupViews reads that bean first,
 * and both the join redirect and the share button in onClick depend on it. When a finished page's
 * URL ends with "#join", the same bean is forwarded to OrderSureActivity. The back key and the
 * left title button close the screen.
 */
package com.daltenix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.daltenix.bean.RaiseProductBean;
import com.daltenix.blueberry.R;
import com.daltenix.util.Config;
import com.daltenix.util.ToolUtil;
import com.daltenix.util.UmengShare;
import com.daltenix.view.ProgressWebView;

public class PraiseDetilActivity extends BaseActivity{
	private WebView mWebView;
	private String mUrl = "";
	private RaiseProductBean bean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parise_detail_layout);
	}

	@Override
	public void setupViews() {
		final String uid = getSharedPreferences("info", MODE_PRIVATE).getString("id", "");
		bean = (RaiseProductBean) getIntent().getSerializableExtra("data");
		mUrl =bean.getUrl();
		setTitleContent(R.drawable.selector_back_btn, R.drawable.mall_title_top_share_img,
				getString(R.string.raise_detail));
		findViewById(R.id.title_layout).setBackgroundResource(R.color.attention_color);
		
		mRightBtn.setOnClickListener(this);
		final ProgressWebView mProgressWebView = (ProgressWebView) findViewById(R.id.m_webview);
		mWebView = mProgressWebView.getWebView();
		// Cookies, form data, cache and history are wiped before loading, so the page starts with
		// no earlier session state and learns who the user is only from the userId query
		// parameter.
		CookieManager.getInstance().removeAllCookie();
		WebSettings setting = mWebView.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setDomStorageEnabled(true);
		setting.setDisplayZoomControls(false);
		setting.setSupportZoom(true);
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		setting.setAllowFileAccess(true);
		mWebView.getSettings().setAppCacheEnabled(false);
		mWebView.clearFormData();
		mWebView.clearCache(true);
		mWebView.clearHistory();
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// the page signals joining via the "#join" anchor
				if(url.endsWith("#join")){
					// The whole bean is handed on, not just the URL, so the order screen gets the
					// same product data this page was opened with.
					Intent intent = new Intent(mContext, OrderSureActivity.class);
					intent.putExtra("data", bean);
					startActivity(intent);
				}	
			}	
		});
		mWebView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean b = false;
				// Only ACTION_DOWN is acted on, so the key release does not call finish a second
				// time. Returning true consumes the key, so the WebView never steps back through
				// its own history.
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
					finish();
					b = true;
				}
				return b;
			}
		});
		mWebView.loadUrl(mUrl+"?userId="+uid+"&version="+ToolUtil.getAppVersionCode(this, getPackageName()));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.leftlayout:
			finish();
			break;
		case R.id.right_btn:
			// imagePath is a static list, so it is cleared first to make the share carry only this
			// product's image.
			UmengShare.imagePath.clear();
			String imgPath = Config.image_host+bean.getImgpath();
			UmengShare.imagePath.add(imgPath);
			UmengShare.showShareUI(mContext, "付出那么一点，能得这么多回报，是真的呢？",
					"ZHONGCHOU", "集结一份力量，分享一份财富", mUrl,"付出那么一点，能得这么多回报，是真的呢？", "ZHONGCHOU", false, false);
			break;
		}
	}
}
