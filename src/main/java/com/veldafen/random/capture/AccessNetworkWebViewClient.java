/*
 * WebViewClient that mirrors page loading into the activity's views. The loading view appears on
 * the first page start and hides on every finish, and a load error hides both it and the web view.
 * Links of file type 1 go to an outside video player; every other link loads in place.
 */
package com.veldafen.random.capture;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.veldafen.random.util.Utility;

/**
 * 网络视频即H5的界面的WEBVIEWCLIENT
 */
public final class AccessNetworkWebViewClient extends WebViewClient {
	/**
	 * Activity whose loading view, web view and pageLoaded flag these callbacks read and change.
	 */
	final AccessNetworkActivity activity;

	public AccessNetworkWebViewClient(AccessNetworkActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageFinished(WebView webview, String url) {
		AccessNetworkActivity.setLoadingVisible(this.activity, false);
		super.onPageFinished(webview, url);
	}

	@Override
	public final void onPageStarted(WebView webview, String url, Bitmap icon) {
		// Only a start seen while pageLoaded is false shows the loading view, and markPageLoaded
		// runs in that same step.
		if (!this.activity.pageLoaded) {
			AccessNetworkActivity.setLoadingVisible(this.activity, true);
			AccessNetworkActivity.markPageLoaded(this.activity);
		}

		super.onPageStarted(webview, url, icon);
	}

	@Override
	public final void onReceivedError(WebView webview, int errorCode, String description, String failingUrl) {
		// Both views are hidden, so neither the spinner nor a failed page stays on screen.
		this.activity.loadingView.setVisibility(View.GONE);
		this.activity.webView.setVisibility(View.GONE);
		super.onReceivedError(webview, errorCode, description, failingUrl);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Links of file type 1 go to an external video player, or a toast says none is installed.
		// Everything else loads here.
		// Returning true means the WebView never navigates by itself.
		if (Utility.isFileType(url, 1)) {
			Intent i = new Intent("android.intent.action.VIEW");
			i.setDataAndType(Uri.parse(url), "video/*");
			try {
				view.getContext().startActivity(i);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(view.getContext(), R.string.no_application_found, Toast.LENGTH_SHORT).show();
			}
		} else {
			view.loadUrl(url);
		}

		return true;
	}
}
