/*
 * Shows the page named by the Intent's url extra in a JavaScript-enabled WebView inside a
 * FrameLayout, and makes Back walk the page history before leaving.
 */
package com.ai.ipu.mobile.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * 打开Intent中url的网页界面，子类可向frameLayout添加控件
 */
public class OpenUrlActivity extends Activity {

	protected FrameLayout frameLayout;
	protected WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		frameLayout = new FrameLayout(this);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// 在本页面内载入网页
		webView.setWebViewClient(new WebViewClient());
		// Views that a subclass adds to frameLayout later are drawn above the WebView.
		frameLayout.addView(webView);
		setContentView(frameLayout);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onBackPressed() {
		// The activity finishes only once there is no earlier page to return to.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
