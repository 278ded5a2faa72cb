/*
 * Keeps help pages inside the WebView and drives the loading indicator through
 * HelpActivity.showLoading: it is shown when a page starts and hidden when a page finishes. On a
 * load error, both the loading view and the web view are hidden and the empty view is shown.
 */
package com.veldafen.random.capture;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class HelpWebViewClient extends WebViewClient{
	
	final HelpActivity activity;
	
	public HelpWebViewClient(HelpActivity activity){
		this.activity = activity;
	}
	
	 @Override
     public void onPageFinished(WebView view, String url) {
			HelpActivity.showLoading(activity, false);
            super.onPageFinished(view, url);
     }

     @Override
     public void onPageStarted(WebView view, String url, Bitmap favicon) {
         
    	 HelpActivity.showLoading(activity, true);
    	 
    	 super.onPageStarted(view, url, favicon);
     }
     
     @Override
     public void onReceivedError(WebView view, int errorCode,
             String description, String failingUrl) {
    	 activity.loadingView.setVisibility(View.GONE);
    	 activity.webView.setVisibility(View.GONE);
    	 activity.emptyView.setVisibility(View.VISIBLE);
    	 
         super.onReceivedError(view, errorCode, description, failingUrl);
     }
     
     @Override
     public boolean shouldOverrideUrlLoading(WebView view, String url) {
         // Every link is loaded in this same view; returning true tells the WebView that the
         // request has been handled here.
         view.loadUrl(url);
         return true;
     }
     
}
