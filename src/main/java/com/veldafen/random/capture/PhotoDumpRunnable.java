package com.veldafen.random.capture;

import android.content.Context;

import com.veldafen.random.util.Utility;

public final class PhotoDumpRunnable implements Runnable {
	final MainActivityGroup activity;
	private Context context;
	
	public PhotoDumpRunnable(MainActivityGroup paramMainActivityGroup,
			Context paramContext) {
		this.activity = paramMainActivityGroup;
		this.context = paramContext;
	}
	
	@Override
	public final void run() {
		Context localContext = this.context;
		String str1 = Utility.getDeviceId(localContext);
		long l2 = this.activity.prefs.getDumpTime();
		// The dump is uploaded under the device id and the login time. The local dump file is
		// deleted after uploadDumpFile returns.
		this.activity.userDataManager.uploadDumpFile(str1, l2, "photo_dump.txt");
		String str2 = Utility.photoDumpFile;
		Utility.deleteFile(str2);
	}
}
