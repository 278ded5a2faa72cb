/*
 * Shows a help page in a WebView with a title chosen by help topic. startHelp loads the server
 * address and builds the URLs first, then looks up the page for the position and starts this
 * activity with "url" and "title" extras. onCreate applies those extras and loads the page when a
 * network connection exists; otherwise it shows the empty view and a message. The back button and
 * the back key first step back through the page history before the activity closes.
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

import com.veldafen.random.data.SiteClient;
import com.veldafen.random.util.SessionManager;
import com.veldafen.random.util.Utility;

public class HelpActivity extends BaseActivity {
	private String url="";
	WebView webView;
	TextView emptyView;
	LinearLayout loadingView;
	
	public static void startHelp(Context context, int position) {
		SiteClient.getInstance(context);
		SessionManager session = SessionManager.getInstance(context);
		
		Intent intent = new Intent(context, HelpActivity.class);
		// The new-task flag lets this start from a Context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle bundle = new Bundle();
		
		// The server address is loaded and the URLs rebuilt before getHelpUrl, so the lookup uses
		// the current server.
		session.loadServerAddress();
		SiteClient.initUrls();
		String url = SiteClient.getHelpUrl(position);

		String title = null;
		// Positions other than 0 to 2 leave title null, so onCreate keeps the help center title.
		if (0 == position) {
			title = context.getString(R.string.illegal_park);
		} else if (1 == position) {
			title = context.getString(R.string.illegal_video);
		} else if (2 == position) {
			title = context.getString(R.string.illegal_driver);
		}

		bundle.putString("url", url);
		bundle.putString("title", title);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	//切换加载提示与网页的显示
	static void showLoading(HelpActivity activity, boolean loading) {
		if (loading) {
			activity.loadingView.setVisibility(View.VISIBLE);
			activity.webView.setVisibility(View.GONE);
		} else {
			activity.loadingView.setVisibility(View.GONE);
			activity.webView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected final void initTitleBar() {
		
		super.initTitleBar();
		
		this.titleView.setText(this.getString(R.string.help_center));
		loadingView = (LinearLayout)findViewById(R.id.loading_data_text);
		emptyView = (TextView)findViewById(R.id.empty);
		webView = (WebView) findViewById(R.id.webView);
		webView.setVerticalScrollBarEnabled(false);
		webView.setWebViewClient(new HelpWebViewClient(this));
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
	}
	
	@Override
	public void onClick(View view) {
		// Only the back view is handled; clicks on any other view are ignored.
		if (view.getId() == R.id.ivBack) {
			if (webView.canGoBack()) {
				webView.goBack();				
			} else {
				super.onClick(view);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		
		initTitleBar();
		String tempUrl = this.getIntent().getStringExtra("url");
		// Without a "url" extra the field stays an empty string, and that is what loadUrl
		// receives.
		if (!Utility.isEmpty(tempUrl)) {
			url = tempUrl;
		}
		
		if (!Utility.isEmpty(this.getIntent().getStringExtra("title"))) {
			titleView.setText(this.getIntent().getStringExtra("title"));
		}
		
		if(Utility.isNetworkConnected(HelpActivity.this)) {
			webView.loadUrl(url);

			emptyView.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
		} else {			
			emptyView.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			showMessage(getString(R.string.network_invalid));
			return;
		}

	}
    /**
     * 重写退出事件
     */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
	    	webView.goBack();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}

}
