/*
 * Saves a capture record off the UI thread. It builds address, time and GPS lines from string
 * resources and passes them, with the screen size and photo path, to Utility.saveCaptureRecord.
 * Handler message 205 marks the start, and 206 carries true or false for the result.
 */
package com.veldafen.random.capture;

import android.view.Display;

import com.veldafen.random.util.Utility;

final class ReportThread extends Thread {
	final IllegalCommitCaptureActivity activity;
	String address;
	String gps;
	String photoPath;
	long time;
	String timeText;
	
	ReportThread(IllegalCommitCaptureActivity activity,
			String photoPath, String address, String gps,
			long time) {
		this.activity = activity;
		this.photoPath = photoPath;
		this.address = address;
		this.gps = gps;
		this.time = time;
		// The time is in milliseconds, and dividing by 1000 gives the seconds that
		// formatUnixSeconds takes; for example, 1500 becomes 1.
		this.timeText = Utility.formatUnixSeconds(time / 1000L);
	}
	
	@Override
	public final void run() {
		super.run();
		this.activity.sendHandlerMessage(205, null);
		Display display = this.activity.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		String addressLine = this.activity.getString(R.string.detail_address)
				+ this.address;
		String timeLine = this.activity.getString(R.string.detail_time)
				+ this.timeText;
		String gpsLine = this.activity.getString(R.string.detail_gps) + this.gps;
		if (Utility.saveCaptureRecord(this.activity, width, height,
				this.photoPath, addressLine, timeLine, gpsLine)) {
			// The stored record takes the activity's current capturePath and recordRemark, not
			// this thread's photoPath.
			this.activity.settingsStore.addRecord(this.activity.capturePath,
					this.gps, this.activity.recordRemark, "", "", 1, 0, 0,
					this.time, 0L);
			this.activity.sendHandlerMessage(206, true);
		} else {
			this.activity.sendHandlerMessage(206, false);
		}
	}
}
