package com.veldafen.random.capture;

import com.veldafen.random.data.CaptureDataStore;
import com.veldafen.random.data.ReportRecord;

import java.util.List;

final class SyncThread extends Thread {
	final MainActivityGroup activity;
	
	SyncThread(MainActivityGroup paramMainActivityGroup) {
		this.activity = paramMainActivityGroup;
	}
	
	@Override
	public final void run() {
		super.run();
		CaptureDataStore localCaptureDataStore = this.activity.localDataCache;
		MainActivityGroup localMainActivityGroup = this.activity;
		// This runs on a worker thread. Each failed report with status 3 is set to status 1 by its
		// paths, and other statuses are left alone.
		List localList = localCaptureDataStore.getFailedReports();
		// A null or empty list does nothing.
		if ((localList != null) && (localList.size() > 0)) {
			for (int i = 0; i < localList.size(); i++) {
				Object localObject = (ReportRecord) localList.get(i);
				if ((localObject != null)
						&& (((ReportRecord) localObject).getStatus() == 3)) {
					CaptureDataStore localCaptureDataStore2 = this.activity.localDataCache;
					String str2 = ((ReportRecord) localObject).getPaths();
					int k = 1;
					localCaptureDataStore2
							.updateReportStatus(str2, k);
				}
			}
		}
	}
}
