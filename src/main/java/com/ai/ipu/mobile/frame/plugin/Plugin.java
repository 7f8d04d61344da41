/*
 * Base class for page-called plugins: PluginBridge builds a new one for each call and sets
 * callbackId, and the plugin answers through callback, which escapes the result and runs the
 * script on the UI thread through executeJs.
 */
package com.ai.ipu.mobile.frame.plugin;

import android.content.Context;

import com.ai.ipu.basic.string.EscapeUnescape;
import com.ai.ipu.mobile.frame.IIpuMobile;

/**
 * 插件基类：每次页面调用创建一个插件，callback将结果交给该次调用的页面回调
 */
public abstract class Plugin {
    protected final String TAG = getClass().getSimpleName();
    protected IIpuMobile ipumobile;
    protected Context context;
    /**
     * Package-private and set by PluginBridge after construction, so it is null inside the
     * constructor.
     */
    String callbackId;

    public Plugin(IIpuMobile ipumobile) {
        this.ipumobile = ipumobile;
        this.context = ipumobile.getActivity();
    }

    /**
     * 在界面线程中执行js
     */
    public void executeJs(final String js) {
        // Posting keeps every WebView call on the UI thread, so plugins may call this from worker
        // threads.
        ipumobile.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ipumobile.getCurrentWebView().evaluateJavascript(js, null);
            }
        });
    }

    /**
     * 将结果交给页面的WadeMobile.callback，结果经escape编码，页面unescape解码
     */
    public void callback(String result) {
        String callback = "(function(msg){WadeMobile.callback('" + callbackId + "',unescape(msg));})";
        // Escaping stops quotes and line breaks in result from ending the quoted literal; with id
        // 7 and a null result, the script ends in ('').
        executeJs(callback + "('" + EscapeUnescape.escape(result == null ? "" : result) + "')");
    }
}
