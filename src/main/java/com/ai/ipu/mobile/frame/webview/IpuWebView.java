/*
 * WebView subclass used by the frame, in which loadRemoteUrl simply passes the URL to loadUrl.
 */
package com.ai.ipu.mobile.frame.webview;

import android.content.Context;
import android.webkit.WebView;

/**
 * 框架的WebView
 */
public class IpuWebView extends WebView {

    public IpuWebView(Context context) {
        super(context);
    }

    /**
     * 载入远程页面
     */
    public void loadRemoteUrl(String url) {
        loadUrl(url);
    }
}
