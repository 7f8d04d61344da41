/*
 * Tests IpuUrlPlugActivity: it loads the url extra with DOM storage and JavaScript on, Back walks
 * history before finishing, and a page-style call through the registered PluginBridge comes back
 * as the WadeMobile.callback script.
 */
package com.ai.ipu.mobile.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ai.ipu.mobile.frame.plugin.PluginBridge;
import com.ai.ipu.mobile.frame.webview.IpuWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IpuUrlPlugActivityTest {
    private static final String URL = "https://example.com/home";

    private IpuUrlPlugActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IpuUrlPlugActivity.class)
                .putExtra("url", URL);
        return Robolectric.buildActivity(IpuUrlPlugActivity.class, intent).setup().get();
    }

    @Test
    public void loadsTheHomePageAndGoesBackThroughHistory() {
        IpuUrlPlugActivity activity = open();
        IpuWebView web = activity.getCurrentWebView();
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getDomStorageEnabled());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        shadowOf(web).pushEntryToHistory(URL);
        shadowOf(web).pushEntryToHistory(URL + "/2");
        // With two entries, the first Back goes to the earlier page and the second, with no
        // history left, finishes the activity.
        activity.onBackPressed();
        assertEquals(URL, web.getUrl());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageCallsAPluginAndGetsItsCallback() throws Exception {
        IpuUrlPlugActivity activity = open();
        PluginBridge bridge = (PluginBridge) shadowOf(activity.getCurrentWebView())
                .getJavascriptInterface("PluginBridge");

        // clearImageCache answers with an empty message, so callback id 7 yields exactly this
        // script.
        bridge.execute("ImageCache", "clearImageCache", "[]", "7");
        String expected = "(function(msg){WadeMobile.callback('7',unescape(msg));})('')";
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to ten seconds, because execute posts to the UI thread and the answer may
        // come from another thread, so the looper is idled until the script appears.
        while (!expected.equals(shadowOf(activity.getCurrentWebView()).getLastEvaluatedJavascript())) {
            assertTrue("no callback", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
