/*
 * Loads the address from the launching intent's "url" extra into a web view and keeps any links
 * the page follows inside that same view. The constructor fills the activity and layout fields
 * inherited from BaseActivity, and initView wires the back button and the web view.
 */
package com.dalnoria;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalnoria.base.BaseActivity;

import java.util.Map;

/**
 * 活动详情：在网页控件中打开 banner 的链接（extra "url"）
 */
public class BannerActivity extends BaseActivity {

	WebView mWebView;

	public BannerActivity() {
		activity = this;
		R_layout = R.layout.activity_banner;
	}

	@Override
	protected void initView() {
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//网页控件
		mWebView = (WebView) findViewById(R.id.wv);
		WebSettings webSettings = mWebView.getSettings();
		// Wide viewport plus overview mode fit a wider page to the screen width, and single-column
		// layout reflows its text to that width.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setLoadWithOverviewMode(true);
		mWebView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				//修改成在webview中加载。
				view.loadUrl(url);
				// Returning true after loading the link tells the web view the click is handled,
				// so the link is not passed to another app.
				return true;
			}
		});
		mWebView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	protected void HY_activity_refresh(Map<String, String> value) {

	}

	@Override
	protected void HY_activity_return(Map<String, String> value) {

	}
}
