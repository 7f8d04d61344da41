/*
 * Activity that hosts one IpuWebView with the plugin bridge. onCreate runs initialize, builds and
 * styles the view, registers PluginBridge and only then calls loadHomePage, so the first page can
 * reach the bridge and getCurrentWebView is already set when subclasses load.
 */
package com.ai.ipu.mobile.frame.activity;

import android.app.Activity;
import android.os.Bundle;

import com.ai.ipu.mobile.frame.IIpuMobile;
import com.ai.ipu.mobile.frame.impl.WebviewSetting;
import com.ai.ipu.mobile.frame.plugin.PluginBridge;
import com.ai.ipu.mobile.frame.webview.IpuWebView;

/**
 * 可调用插件的网页界面，子类在loadHomePage中载入首页
 */
public abstract class NetMobileActivity extends Activity implements IIpuMobile {
    protected WebviewSetting webviewSetting;
    private IpuWebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the view is built, so a webviewSetting that a subclass swaps in here is the
        // one applied below.
        initialize();
        webView = new IpuWebView(this);
        webviewSetting.setWebViewStyle(webView);
        setContentView(webView);
        webView.addJavascriptInterface(new PluginBridge(this), PluginBridge.NAME);
        loadHomePage();
    }

    /**
     * 初始化，子类可在此替换webviewSetting
     */
    protected void initialize() {
        webviewSetting = new WebviewSetting(this);
    }

    protected abstract void loadHomePage();

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public IpuWebView getCurrentWebView() {
        return webView;
    }
}
