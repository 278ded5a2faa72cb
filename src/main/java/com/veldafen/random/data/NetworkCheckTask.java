/*
 * Timer task that asks LoadDataService to upload records waiting for Wi-Fi when the active network
 * is available and is Wi-Fi. On every run it then checks for expired uploads.
 */
package com.veldafen.random.data;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.veldafen.random.util.Utility;

import java.util.TimerTask;

final class NetworkCheckTask extends TimerTask {
	final LoadDataService service;

	NetworkCheckTask(LoadDataService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		NetworkInfo info = service.connectivityManager.getActiveNetworkInfo();
		if ((info != null) && (info.isAvailable())) {
			int type = info.getType();
			String msg = "get network type = " + type;
			Utility.noOp();
			if (type == ConnectivityManager.TYPE_WIFI)
				synchronized (this) {
					Utility.noOp();
					LoadDataService.uploadWaitingWifiRecords(service);
				}
		}
		// This is reached even with no active network, so expiry checks never depend on
		// connectivity.
		LoadDataService.checkExpiredUploads(service);
	}
}
