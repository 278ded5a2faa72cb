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
	
	ReportThread(IllegalCommitCaptureActivity paramIllegalCommitCaptureActivity,
			String paramString1, String paramString2, String paramString3,
			long paramLong) {
		this.activity = paramIllegalCommitCaptureActivity;
		this.photoPath = paramString1;
		this.address = paramString2;
		this.gps = paramString3;
		this.time = paramLong;
		// time is in milliseconds and the text is formatted from whole seconds: 1500 ms becomes 1.
		this.timeText = Utility.formatUnixSeconds(paramLong / 1000L);
	}
	
	@Override
	public final void run() {
		super.run();
		// 205 is sent before the work. 206 follows, carrying true on success or false on failure.
		this.activity.sendHandlerMessage(205, null);
		Display localDisplay = this.activity.getWindowManager().getDefaultDisplay();
		int i = localDisplay.getWidth();
		int j = localDisplay.getHeight();
		String str1 = this.activity.getString(R.string.detail_address)
				+ this.address;
		String str2 = this.activity.getString(R.string.detail_time)
				+ this.timeText;
		String str3 = this.activity.getString(R.string.detail_gps) + this.gps;
		// The screen size and three labelled lines go to saveCaptureRecord. saveReport runs only
		// if that save succeeds.
		if (Utility.saveCaptureRecord(this.activity, i, j,
				this.photoPath, str1, str2, str3)) {
			this.activity.settingsStore.addRecord(this.activity.capturePath,
					this.gps, this.activity.recordRemark, "", "", 1, 0, 0,
					this.time, 0L);
			this.activity.sendHandlerMessage(206, true);
		} else {
			this.activity.sendHandlerMessage(206, false);
		}
	}
}
