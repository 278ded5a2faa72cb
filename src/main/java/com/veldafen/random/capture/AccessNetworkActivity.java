/*
 * Displays a web page in a WebView under the shared title bar, with the URL and title passed as
 * intent extras by start. onCreate loads the page only when the network is up, and otherwise shows
 * the empty view and a toast. Both the title-bar back button and the hardware back key step back
 * through the web history before leaving the screen. Two package-level static helpers let other
 * code switch the loading indicator and set the loaded flag.
 */
package com.veldafen.random.capture;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AccessNetworkActivity extends BaseActivity {
	private TextView emptyView;
	WebView webView;
	LinearLayout loadingView;
	boolean pageLoaded = false;
	private String url = "";

	public static void start(Context context, String url, String title) {
		Intent intent = new Intent(context, AccessNetworkActivity.class);
		// NEW_TASK lets callers start this screen from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("title", title);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	// Switches between the loading indicator and the web view
	static void setLoadingVisible(AccessNetworkActivity activity, boolean loading) {
		if (loading) {
			activity.loadingView.setVisibility(View.VISIBLE);
			activity.webView.setVisibility(View.GONE);
		} else {
			activity.loadingView.setVisibility(View.GONE);
			activity.webView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Package-private and static, so any class in this package holding the activity can set the
	 * flag.
	 */
	static void markPageLoaded(AccessNetworkActivity activity) {
		activity.pageLoaded = true;
	}

	@Override
	protected final void initTitleBar() {
		super.initTitleBar();
		titleView.setText(getString(R.string.app_name));
		loadingView = (LinearLayout) findViewById(R.id.loading_data_text);
		emptyView = (TextView) findViewById(R.id.empty);
		webView = (WebView) findViewById(R.id.webView);
		webView.setVerticalScrollBarEnabled(false);
		webView.setWebViewClient(new AccessNetworkWebViewClient(this));
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ivBack:
			// The back button walks back through earlier pages first, and only at the first page
			// does the base class finish the activity.
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				super.onClick(view);
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.access_network);
		initTitleBar();
		String accessUrl = getIntent().getStringExtra("url");
		String accessTitle = getIntent().getStringExtra("title");
		// A missing or empty extra leaves url as the empty string and keeps the app name as the
		// title.
		if (!com.veldafen.random.util.Utility.isEmpty(accessUrl))
			this.url = accessUrl;
		if (!com.veldafen.random.util.Utility.isEmpty(accessTitle))
			titleView.setText(accessTitle);

		if (com.veldafen.random.util.Utility.isNetworkConnected(this)) {
			webView.loadUrl(url);
			emptyView.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			showMessage(getString(R.string.network_invalid));
		}

		// Clearing the flag after loadUrl still comes before any page callback, since WebView
		// delivers those on this main thread only after onCreate returns.
		pageLoaded = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key while web history exists; otherwise default handling closes the
		// activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
