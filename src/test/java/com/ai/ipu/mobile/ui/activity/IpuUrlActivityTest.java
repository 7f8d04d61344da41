/*
 * Tests IpuUrlActivity's top bar and menu by opening it with url, title, colour and buttons extras
 * through open, then reading its views by id. They cover how colour extras are read, the layout
 * defaults kept for missing values, the progress bar, the refresh, back and close buttons, and how
 * the buttons flags shape the more menu.
 */
package com.ai.ipu.mobile.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ai.ipu.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IpuUrlActivityTest {
    private static final String URL = "https://example.com/page";

    /**
     * Every extra is put even when its value is null, so the activity always finds each key.
     */
    private IpuUrlActivity open(String title, String topbarbg, String textcolor, String iconcolor,
            String buttons) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IpuUrlActivity.class)
                .putExtra("url", URL).putExtra("title", title).putExtra("topbarbg", topbarbg)
                .putExtra("textcolor", textcolor).putExtra("iconcolor", iconcolor)
                .putExtra("buttons", buttons);
        return Robolectric.buildActivity(IpuUrlActivity.class, intent).setup().get();
    }

    private static TextView text(IpuUrlActivity activity, int id) {
        return (TextView) activity.findViewById(id);
    }

    private static WebView web(IpuUrlActivity activity) {
        return (WebView) activity.findViewById(R.id.wv_url);
    }

    private static int background(IpuUrlActivity activity) {
        return ((ColorDrawable) activity.findViewById(R.id.topbar_url).getBackground()).getColor();
    }

    @Test
    public void loadsTheUrlWithTitleColoursAndProgress() {
        // Uses the three colour forms: a hex code, a colour name, and a colour resource name
        // resolved against the app's resources.
        IpuUrlActivity activity = open("标题", "#336699", "red", "ipu_topbar_bg", null);

        assertEquals(URL, shadowOf(web(activity)).getLastLoadedUrl());
        assertEquals("标题", text(activity, R.id.tv_url_title).getText().toString());
        assertEquals(Color.parseColor("#336699"), background(activity));
        assertEquals(Color.RED, text(activity, R.id.tv_url_title).getCurrentTextColor());
        int resourceColour = activity.getResources().getColor(R.color.ipu_topbar_bg);
        // iconcolor colours the refresh and back buttons, while textcolor colours the title.
        assertEquals(resourceColour, text(activity, R.id.btn_refresh).getCurrentTextColor());
        assertEquals(resourceColour, text(activity, R.id.btn_url_back).getCurrentTextColor());

        ProgressBar bar = (ProgressBar) activity.findViewById(R.id.url_webload_bar);
        // Calls the registered WebChromeClient directly: below 100 the bar shows the progress, and
        // at 100 it hides.
        shadowOf(web(activity)).getWebChromeClient().onProgressChanged(web(activity), 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        shadowOf(web(activity)).getWebChromeClient().onProgressChanged(web(activity), 100);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void emptyOrNullExtrasKeepTheLayoutDefaults() {
        // The literal text "null", an empty string and a missing value all count as absent.
        IpuUrlActivity activity = open("null", "", "null", null, null);

        assertEquals("", text(activity, R.id.tv_url_title).getText().toString());
        // Background and title colour fall back to the layout's resource colours.
        assertEquals(activity.getResources().getColor(R.color.ipu_topbar_bg), background(activity));
        assertEquals(activity.getResources().getColor(R.color.ipu_text),
                text(activity, R.id.tv_url_title).getCurrentTextColor());
    }

    @Test
    public void topBarButtonsAndBackKey() {
        IpuUrlActivity activity = open("t", null, null, null, null);
        WebView web = web(activity);
        shadowOf(web).pushEntryToHistory(URL);
        shadowOf(web).pushEntryToHistory(URL + "/2");

        // Refresh reloads the page once.
        text(activity, R.id.btn_refresh).performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());

        // Back in the top bar walks history first and finishes only when none is left; the back
        // key does the same, and close finishes.
        text(activity, R.id.btn_url_back).performClick();
        assertEquals(URL, web.getUrl());
        assertFalse(activity.isFinishing());
        text(activity, R.id.btn_url_back).performClick();
        assertTrue(activity.isFinishing());

        IpuUrlActivity second = open("t", null, null, null, null);
        shadowOf(web(second)).pushEntryToHistory(URL);
        shadowOf(web(second)).pushEntryToHistory(URL + "/2");
        second.onBackPressed();
        assertEquals(URL, web(second).getUrl());
        assertFalse(second.isFinishing());
        text(second, R.id.btn_close).performClick();
        assertTrue(second.isFinishing());
    }

    /**
     * Opens the more popup and returns it, failing if it is not showing.
     */
    private static PopupWindow showMore(IpuUrlActivity activity) {
        text(activity, R.id.btn_url_more).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    @Test
    public void moreMenuItems() {
        // With [true,true,true], more opens a popup holding share, copy link, search, refresh and
        // close.
        IpuUrlActivity activity = open("t", null, null, null, "[true,true,true]");
        WebView web = web(activity);
        // Gives the web view a current URL for share and copy to use.
        shadowOf(web).pushEntryToHistory(URL);

        PopupWindow popup = showMore(activity);
        popup.getContentView().findViewById(R.id.share_popup).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(URL, share.getStringExtra(Intent.EXTRA_TEXT));
        // Choosing an item dismisses the popup.
        assertFalse(popup.isShowing());

        // Each item needs a fresh popup, since choosing one closed the last.
        showMore(activity).getContentView().findViewById(R.id.copylink_popup).performClick();
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(URL, clip.getPrimaryClip().getItemAt(0).getText().toString());
        // Copy puts the URL on the clipboard and shows a toast.
        assertEquals("已复制网址", ShadowToast.getTextOfLatestToast());

        showMore(activity).getContentView().findViewById(R.id.search_popup).performClick();
        // Search only shows a not-yet-implemented toast.
        assertEquals("暂未实现", ShadowToast.getTextOfLatestToast());

        showMore(activity).getContentView().findViewById(R.id.refresh_popup).performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());

        showMore(activity).getContentView().findViewById(R.id.close_popup).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void oneItemIsDoneStraightAwayAndNoneHidesMore() {
        // With only the second flag set, more shows a different label and acts at once, giving the
        // search item's toast without a popup; with no flag set, more is invisible.
        IpuUrlActivity activity = open("t", null, null, null, "[false,true,false]");
        TextView more = text(activity, R.id.btn_url_more);
        assertEquals("\uf002", more.getText().toString());
        more.performClick();
        assertEquals("暂未实现", ShadowToast.getTextOfLatestToast());
        // The latest popup is still null, so no popup was ever shown.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() == null);

        IpuUrlActivity none = open("t", null, null, null, "[false,false,false]");
        assertEquals(View.INVISIBLE, text(none, R.id.btn_url_more).getVisibility());
    }
}
