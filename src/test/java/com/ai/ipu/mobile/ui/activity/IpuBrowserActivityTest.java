/*
 * Checks IpuBrowserActivity's bottom bar: the activity loads the url extra, shows back, home and
 * forward, steps through web history with back and forward, finishes when back has no history
 * left, and finishes on home.
 */
package com.ai.ipu.mobile.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IpuBrowserActivityTest {
    private static final String URL = "https://example.com/first";
    private static final String SECOND = "https://example.com/second";

    private IpuBrowserActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IpuBrowserActivity.class)
                .putExtra("url", URL);
        return Robolectric.buildActivity(IpuBrowserActivity.class, intent).setup().get();
    }

    @Test
    public void bottomBarBackForwardAndHome() {
        IpuBrowserActivity activity = open();
        assertEquals(URL, shadowOf(activity.webView).getLastLoadedUrl());
        assertTrue(activity.btnBack.isShown() && activity.btnHome.isShown() && activity.btnForward.isShown());

        // Two entries with SECOND current, so back and forward each have one step to take.
        shadowOf(activity.webView).pushEntryToHistory(URL);
        shadowOf(activity.webView).pushEntryToHistory(SECOND);
        activity.btnBack.performClick();
        assertEquals(URL, activity.webView.getUrl());
        activity.btnForward.performClick();
        assertEquals(SECOND, activity.webView.getUrl());
        activity.btnBack.performClick();
        assertFalse(activity.isFinishing());
        // Now at the first entry, so back has nowhere to go and the activity finishes.
        activity.btnBack.performClick();
        assertTrue(activity.isFinishing());

        // A fresh activity is opened, since the first one is already finishing.
        IpuBrowserActivity other = open();
        other.btnHome.performClick();
        assertTrue(other.isFinishing());
    }
}
