/*
 * Gives plugins the hosting Activity, for context and UI-thread work, and the WebView they answer
 * into.
 */
package com.ai.ipu.mobile.frame;

import android.app.Activity;

import com.ai.ipu.mobile.frame.webview.IpuWebView;

/**
 * 承载插件的界面：插件通过它取得所在的Activity和WebView
 */
public interface IIpuMobile {

    Activity getActivity();

    IpuWebView getCurrentWebView();
}
