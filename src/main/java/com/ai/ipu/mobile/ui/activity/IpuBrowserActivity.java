/*
 * Adds a bottom navigation bar to the page that OpenUrlActivity shows. The bar holds back, home
 * and forward image buttons spread evenly across a white strip 75 pixels high, pinned to the
 * bottom of the parent's frameLayout, with a one-pixel gray line above it. super.onCreate must run
 * first because createTopbar adds views to frameLayout and the forward button reads webView.
 */
package com.ai.ipu.mobile.ui.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ai.ipu.mobile.R;
import com.ai.ipu.mobile.ui.UiTool;

public class IpuBrowserActivity extends OpenUrlActivity {

	private LinearLayout topbar;
	ImageButton btnBack;
	ImageButton btnForward;
	ImageButton btnHome;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		createTopbar();
		frameLayout.addView(topbar);
	}

	// 创建上下导航View
	private void createTopbar() {
		topbar = new LinearLayout(this);
		// The height of 75 is in raw pixels, not dp, and the width is the full screen width.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				UiTool.getScreenWidth(), 75);
		layoutParams.gravity = Gravity.BOTTOM;
		topbar.setLayoutParams(layoutParams);
		topbar.setBackgroundResource(android.R.color.white);
		topbar.setOrientation(LinearLayout.HORIZONTAL);

		// 创建最上边的分割线
		TextView line = new TextView(this);
		FrameLayout.LayoutParams lineLay = new FrameLayout.LayoutParams(
				UiTool.getScreenWidth(), 1);
		lineLay.gravity = Gravity.BOTTOM;
		// The bottom margin equals the bar height so the line sits directly on top of the bar;
		// change both numbers together.
		lineLay.bottomMargin = 75;
		line.setBackgroundResource(android.R.color.darker_gray);
		frameLayout.addView(line, lineLay);

		LinearLayout.LayoutParams childLayParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Weight 1 on each of the three buttons, which share this params object, splits the row
		// into equal thirds.
		childLayParams.weight = 1;
		childLayParams.gravity = Gravity.CENTER;

		btnBack = new ImageButton(this);
		btnBack.setImageResource(R.drawable.browser_back);
		btnBack.setBackgroundResource(android.R.color.transparent);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back button goes through the activity's own back handling, the same as the
				// system back key.
				onBackPressed();
			}
		});
		topbar.addView(btnBack, childLayParams);

		btnHome = new ImageButton(this);
		btnHome.setImageResource(R.drawable.browser_homepage);
		btnHome.setBackgroundResource(android.R.color.transparent);
		btnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Home closes this activity rather than loading a page.
				finish();
			}
		});
		topbar.addView(btnHome, childLayParams);

		btnForward = new ImageButton(this);
		btnForward.setImageResource(R.drawable.browser_forward);
		btnForward.setBackgroundResource(android.R.color.transparent);
		btnForward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onForwardPressed();
			}
		});
		topbar.addView(btnForward, childLayParams);
	}

	@SuppressWarnings("deprecation")
	private void onForwardPressed() {
		// Nothing happens when the WebView has no forward history or has not been created.
		if (webView != null && webView.canGoForward()) {
			webView.goForward();
		}
	}

}
