package com.veldafen.random.data;

import android.net.NetworkInfo;

import com.veldafen.random.util.Utility;

import java.util.TimerTask;

final class NetworkCheckTask extends TimerTask {
	final LoadDataService service;

	NetworkCheckTask(LoadDataService paramRandomService) {
		service = paramRandomService;
	}

	@Override
	public final void run() {
		// With no active network this is null, and only the rescheduling below runs.
		NetworkInfo info = service.connectivityManager.getActiveNetworkInfo();
		if ((info != null) && (info.isAvailable())) {
			int flag = info.getType();
			String msg = "get network type = " + flag;
			Utility.noOp();
			// type 1 is ConnectivityManager.TYPE_WIFI
			if (flag == 1)
				synchronized (this) {
					Utility.noOp();
					LoadDataService.uploadWaitingWifiRecords(service);
				}
		}
		// Reached on every pass, whether or not a network was available.
		LoadDataService.checkExpiredUploads(service);
	}
}
