/*
 * Uploads the photo dump file with the device id and the stored dump time, then deletes the local
 * file. The upload's return value is not checked.
 */
package com.veldafen.random.capture;

import android.content.Context;

import com.veldafen.random.util.Utility;

public final class PhotoDumpRunnable implements Runnable {
	final MainActivityGroup activity;
	private Context context;
	
	public PhotoDumpRunnable(MainActivityGroup activity,
			Context context) {
		this.activity = activity;
		this.context = context;
	}
	
	@Override
	public final void run() {
		String deviceId = Utility.getDeviceId(this.context);
		long dumpTime = this.activity.prefs.getDumpTime();
		this.activity.userDataManager.uploadDumpFile(deviceId, dumpTime, "photo_dump.txt");
		Utility.deleteFile(Utility.photoDumpFile);
	}
}
