/*
 * Logs the user out when the dialog is confirmed. It stops uploads, the task executor, two
 * notifications, idle connections and the load-data service, and drops the shared HTTP client. It
 * then clears GPS results, stored credentials, cached police stations and user info, and finishes
 * the activity.
 */
package com.veldafen.random.capture;

import android.content.DialogInterface;
import android.content.Intent;

import com.veldafen.random.data.FileUploader;
import com.veldafen.random.data.IdleConnectionReaper;
import com.veldafen.random.data.LoadDataService;
import com.veldafen.random.data.SiteClient;
import com.veldafen.random.data.TaskExecutor;
import com.veldafen.random.util.Credentials;
import com.veldafen.random.util.Utility;

final class LogoutClickListener implements DialogInterface.OnClickListener {
	final MainActivityGroup activity;
	
	LogoutClickListener(MainActivityGroup activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		FileUploader.abortAll();
		TaskExecutor.shutdown();
		LoadDataService.cancelNotification(1001L);
		LoadDataService.cancelNotification(2001L);
		new IdleConnectionReaper(null).shutdown();
		SiteClient.httpClient = null;
		// The current app version is stored before the data is cleared; MainHandler reads this
		// preference.
		String version = Utility.getAppVersion(this.activity);
		this.activity.prefs.setVersion(version);
		RandomCapture.gpsResults.clear();
		Intent intent = new Intent(this.activity, LoadDataService.class);
		this.activity.stopService(intent);
		// Empty strings, not null, replace the stored account.
		this.activity.prefs.setAccount(new Credentials("", ""));
		this.activity.localDataCache.clearPoliceStations();
		Utility.clearUserInfo(this.activity);
		this.activity.finish();
	}
}
