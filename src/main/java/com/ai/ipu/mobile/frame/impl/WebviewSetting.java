/*
 * Applies settings to a WebView: setWebViewStyle sets the client and then passes the settings to
 * setWebViewCommon, the hook subclasses override; an override that skips super leaves JavaScript
 * at the WebView default of off.
 */
package com.ai.ipu.mobile.frame.impl;

import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView的设置，子类可覆盖以追加设置
 */
public class WebviewSetting {
    protected Activity activity;

    public WebviewSetting(Activity activity) {
        this.activity = activity;
    }

    public void setWebViewStyle(WebView webView) {
        // 在本WebView内载入网页
        webView.setWebViewClient(new WebViewClient());
        setWebViewCommon(webView.getSettings());
    }

    protected void setWebViewCommon(WebSettings websettings) {
        websettings.setJavaScriptEnabled(true);
    }
}
