/*
 * Runs on a background thread and resets each failed report whose status is 3 to status 1 in the
 * local cache, keyed by the report's paths.
 */
package com.veldafen.random.capture;

import com.veldafen.random.data.CaptureDataStore;
import com.veldafen.random.data.ReportRecord;

import java.util.List;

final class SyncThread extends Thread {
	final MainActivityGroup activity;
	
	SyncThread(MainActivityGroup activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		super.run();
		CaptureDataStore store = this.activity.localDataCache;
		List reports = store.getFailedReports();
		// A null or empty list does nothing. Reports with any other status, or null entries, are
		// left as they are.
		if ((reports != null) && (reports.size() > 0)) {
			for (int i = 0; i < reports.size(); i++) {
				ReportRecord report = (ReportRecord) reports.get(i);
				if ((report != null)
						&& (report.getStatus() == 3)) {
					String paths = report.getPaths();
					this.activity.localDataCache
							.updateReportStatus(paths, 1);
				}
			}
		}
	}
}
