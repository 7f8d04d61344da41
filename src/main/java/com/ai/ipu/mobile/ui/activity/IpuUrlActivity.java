/*
 * Full-screen in-app browser configured by Intent extras: url, title, colors for the title text,
 * top bar and icons, and a buttons string that decides which PopupMore items exist. onCreate
 * inflates the layout and wires up the WebView and clicks, reads the extras, then setParam applies
 * colors and the menu and loads the url last. Back steps through WebView history before closing.
 * The more button opens the menu when several items are visible, runs the single item directly
 * when only one is, and is hidden when none are.
 */
package com.ai.ipu.mobile.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ai.ipu.mobile.R;
import com.ai.ipu.mobile.share.UrlWebShare;
import com.ai.ipu.mobile.ui.view.PopupMore;

public class IpuUrlActivity extends Activity implements View.OnClickListener {
	private static final String DRAWABLE = "drawable";
	private static final String COLOR = "color";
	private static final String STRING = "string";
	private View mainView;
	private TextView btnBack;
	private TextView btnMore;
	private TextView btnRefresh;
	private TextView btnClose;
	private TextView tvTitle;
	private View topbar;
	private WebView webView;
	private ProgressBar loadingBar;
	private PopupMore popupMore;
	private int screenWidth;
	private int screenHeight;
	private int topbarHeight;
	private Intent intent;
	private String url;
	private String title;
	private String buttons;

	private String topbarbg;
	private String textColor;
	private String iconColor;

	private UrlWebShare webShare;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before initView inflates the layout with this activity as context, so
		// the inflated views use the no-action-bar theme.
		setTheme(android.R.style.Theme_Holo_Light_NoActionBar);

		screenHeight = getResources().getDisplayMetrics().heightPixels;
		// screenWidth must be known before initView, because initPopup sizes the popup from
		// screenWidth / 4.
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		initView();
		initWebView();
		initListner();

		// initParam fills the fields that setParam reads, so the two must run in this order.
		initParam();
		setContentView(mainView);
		setParam();
	}

	private void initTestParam() {
		url = webView.getUrl();
		title = "这是titile";
		topbarbg = "white";
		textColor = "gray";
	}

	// 初始化传递过来的参数
	private void initParam() {
		// 设置url，顶部上的字和背景；
		intent = getIntent();
		url = intent.getStringExtra("url");
		// A missing title or the text "null" becomes an empty string, so the title view shows
		// nothing.
		title = isNull(intent.getStringExtra("title")) ? "" : intent
				.getStringExtra("title");
		topbarbg = intent.getStringExtra("topbarbg");
		textColor = intent.getStringExtra("textcolor");
		iconColor = intent.getStringExtra("iconcolor");
		buttons = intent.getStringExtra("buttons");
	}

	@SuppressLint("ResourceAsColor")
	private void setParam() {
		if (!isNull(textColor)) {
			int color = parseColor(textColor);
			tvTitle.setTextColor(color);
			popupMore.setTextColor(color);
		}

		if (!isNull(iconColor)) {
			int color = parseColor(iconColor);
			btnRefresh.setTextColor(color);
			btnMore.setTextColor(color);
			btnClose.setTextColor(color);
			btnBack.setTextColor(color);
		}

		tvTitle.setText(title);

		if (!isNull(topbarbg)) {
			int color = parseColor(topbarbg);
			topbar.setBackgroundColor(color);
			popupMore.setBackGroundColor(color);
		}
		popupMore.initItems(buttons);
		// With exactly one visible item, the more button shows that item's icon text if it has
		// one.
		if (popupMore.getVisableItemCount() == 1) {
			String icon = popupMore.getOnlyIcon();
			if (icon != null) {
				btnMore.setText(icon);
			}
		} else if (popupMore.getVisableItemCount() == 0) {
			// INVISIBLE alone would still reserve the button's space, so its width is also set to
			// 0.
			btnMore.setVisibility(View.INVISIBLE);
			btnMore.setWidth(0);
		}
		webView.loadUrl(url);
	}

	/**
	 * Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" and names like "white". Any
	 * other string is looked up as a color resource of that name in this package; if none exists,
	 * getIdentifier gives 0 and getColor throws Resources.NotFoundException.
	 */
	private int parseColor(String colorStr) {
		int color;
		try {
			color = Color.parseColor(colorStr);
		} catch (IllegalArgumentException e) {
			// 不是颜色值时按颜色资源名查找
			color = getResources().getColor(getR(colorStr, COLOR));
		}
		return color;
	}

	// 初始化View;
	private void initView() {
		mainView = View.inflate(this, R.layout.activity_ipuurl, null);
		btnBack = mainView.findViewById(R.id.btn_url_back);
		btnMore = mainView.findViewById(R.id.btn_url_more);
		btnClose = mainView.findViewById(R.id.btn_close);
		btnRefresh = mainView.findViewById(R.id.btn_refresh);
		tvTitle = mainView.findViewById(R.id.tv_url_title);
		webView = mainView.findViewById(R.id.wv_url);
		topbar = mainView.findViewById(R.id.topbar_url);
		loadingBar = mainView
				.findViewById(R.id.url_webload_bar);
		initPopup();
		initWebView();
	}

	// 初始化webView
	private void initWebView() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSavePassword(false);// 保存密码后，控件会弹出提示

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 载入网页
				return false;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar shows progress from 0 to 99 and disappears at 100.
				if (newProgress == 100) {
					loadingBar.setVisibility(View.GONE);

				} else {
					loadingBar.setVisibility(View.VISIBLE);
					loadingBar.setProgress(newProgress);
				}

			}
		});
	}

	// 设置点击事件
	private void initListner() {
		btnBack.setOnClickListener(this);
		btnMore.setOnClickListener(this);
		btnClose.setOnClickListener(this);
		btnRefresh.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_url_back) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
		} else if (v.getId() == R.id.btn_url_more) {
			// With one visible item, a click runs that item directly; with none, the button is
			// invisible and does not receive clicks.
			if (popupMore.getVisableItemCount() > 1) {
				showPopup();
			} else {
				popupMore.performClickOnlyItem();
			}

		} else if (v.getId() == R.id.btn_close) {
			finish();
		} else if (v.getId() == R.id.btn_refresh) {
			webView.reload();
		}
	}

	private void initPopup() {
		// The popup is created only once; the null check stops showPopup from replacing the popup
		// that setParam already colored and filled.
		if (popupMore == null) {
			popupMore = new PopupMore(this, ViewGroup.LayoutParams.WRAP_CONTENT,
					screenWidth / 4);
			popupMore.setListener(new PopupMore.ListenerItem() {
				@Override
				public void share() {
					// 点击分享，调用分享方法
					Intent it = new Intent(Intent.ACTION_SEND);
					it.setType("text/plain");
					// The current WebView url is shared, which can differ from the launch url
					// after navigation.
					it.putExtra(Intent.EXTRA_TEXT, webView.getUrl());
					startActivity(Intent.createChooser(it, "分享到："));
					popupMore.dismiss();
				}

				@Override
				public void refresh() {
					webView.reload();
					popupMore.dismiss();
				}

				@Override
				public void copyLink() {
					ClipboardManager clipManager = (ClipboardManager) getSystemService(Activity.CLIPBOARD_SERVICE);
					// As with sharing, the copied link is the page currently shown.
					ClipData data = ClipData.newPlainText("url",
							webView.getUrl());
					clipManager.setPrimaryClip(data);
					toastCenter("已复制网址");
					popupMore.dismiss();
				}

				@Override
				public void close() {
					finish();
					popupMore.dismiss();
				}

				@Override
				public void search() {
					toastCenter("暂未实现");
					popupMore.dismiss();
				}
			});
		}
	}

	private void showPopup() {
		initPopup();
		// The popup closes when its content loses focus, and setFocusable lets it take focus. It
		// drops down under the more button, 10 pixels lower.
		popupMore.getContentView().setOnFocusChangeListener(
				new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (!hasFocus) {
							popupMore.dismiss();
						}
					}
				});
		popupMore.setFocusable(true);
		popupMore.showAsDropDown(btnMore, 0, 10);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * r资源
	 */
	private int getR(String name, String restype) {
		Resources res = getResources();
		return res.getIdentifier(name, restype, getPackageName());
	}

	/**
	 * 判空
	 */
	private boolean isNull(String text) {
		// Null, an empty string and the text "null" in any letter case all count as missing, so an
		// extra holding the literal "null" is ignored.
		if (TextUtils.isEmpty(text) || "null".equalsIgnoreCase(text)) {
			return true;
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		// Mirrors the top-bar back button: history first, then normal back handling.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	private void toastCenter(CharSequence text) {
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
