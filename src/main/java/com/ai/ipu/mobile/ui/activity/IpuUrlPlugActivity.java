/*
 * NetMobileActivity variant that opens the remote url from the launching Intent's "url" extra in
 * place of its home page. The extra is read before super.onCreate, so it is already set if the
 * parent's startup calls loadHomePage. initialize installs a WebviewSetting subclass that also
 * turns on DOM storage and, from API 21 on, third-party cookies. Back walks the WebView history
 * and finishes the activity once there is nothing left to go back to.
 */
package com.ai.ipu.mobile.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ai.ipu.mobile.frame.activity.NetMobileActivity;
import com.ai.ipu.mobile.frame.impl.WebviewSetting;

public class IpuUrlPlugActivity extends NetMobileActivity {

    private Intent intent;
    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        intent = getIntent();
        url = intent.getStringExtra("url");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadHomePage() {
        getCurrentWebView().loadRemoteUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (getCurrentWebView().canGoBack()) {
            getCurrentWebView().goBack();
        } else {
            onResultCallback();
            finish();
        }
    }

    private void onResultCallback() {

    }

    @Override
    protected void initialize() {
        super.initialize();
        // This is assigned after super.initialize(), so it replaces whatever setting the parent
        // assigned there.
        this.webviewSetting = new WebviewSetting(this) {

            @Override
            public void setWebViewStyle(WebView webView) {
                super.setWebViewStyle(webView);
                setAcceptThirdPartCookies(webView);
            }

            @Override
            protected void setWebViewCommon(WebSettings websettings) {
                super.setWebViewCommon(websettings);
                websettings.setDomStorageEnabled(true);
            }
        };

    }

    private void setAcceptThirdPartCookies(WebView webView) {
        // CookieManager.setAcceptThirdPartyCookies exists only from API 21, so older devices keep
        // their default cookie behavior.
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
    }

}
