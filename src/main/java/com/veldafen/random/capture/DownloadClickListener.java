/*
 * Dialog button listener that passes a fixed download address for the Android client package to
 * MoreActivity.openUrl; changing the download location means editing the literal below.
 */
package com.veldafen.random.capture;

import android.content.DialogInterface;

final class DownloadClickListener implements DialogInterface.OnClickListener {
	final MoreActivity activity;
	
	DownloadClickListener (MoreActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		String downloadUrl = "http://www.client-host.example/resources/client/PrfClient_Android.apk";
		MoreActivity.openUrl(activity, downloadUrl);
	}
}
