/*
 * Receives page calls to plugins. execute posts to the UI thread, loads
 * com.ai.ipu.mobile.plugin.<pluginName> by reflection, builds it with its IIpuMobile constructor,
 * sets the callback id, and then invokes the public methodName(JSONArray) with the parsed params.
 */
package com.ai.ipu.mobile.frame.plugin;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.ai.ipu.mobile.frame.IIpuMobile;

import org.json.JSONArray;

/**
 * 页面调用插件的入口，以NAME加入WebView：
 * PluginBridge.execute(插件名, 方法名, 参数JSON数组, 回调id)
 */
public class PluginBridge {
    public static final String NAME = "PluginBridge";
    private static final String TAG = "PluginBridge";
    private static final String PLUGIN_PACKAGE = "com.ai.ipu.mobile.plugin.";
    private IIpuMobile ipumobile;

    public PluginBridge(IIpuMobile ipumobile) {
        this.ipumobile = ipumobile;
    }

    @JavascriptInterface
    public void execute(final String pluginName, final String methodName, final String params,
            final String callbackId) {
        // JavaScript interface methods run on a WebView background thread, so the plugin is built
        // and invoked on the UI thread instead.
        ipumobile.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Plugin plugin = (Plugin) Class.forName(PLUGIN_PACKAGE + pluginName)
                            .getConstructor(IIpuMobile.class).newInstance(ipumobile);
                    // Set before invoking so the method can call callback straight away.
                    plugin.callbackId = callbackId;
                    plugin.getClass().getMethod(methodName, JSONArray.class)
                            .invoke(plugin, new JSONArray(params));
                } catch (Exception e) {
                    // Any failure, such as an unknown class or method, malformed params or an
                    // exception thrown by the plugin, is only logged, and the page's callback then
                    // never fires.
                    Log.e(TAG, pluginName + "." + methodName, e);
                }
            }
        });
    }
}
