/*
 * Runs the version query off the UI thread, records the result on the UpdateManager and reports
 * it. It sends code 2 when both a URL and a version came back, 7 when either is missing, and 9
 * when there was no reply, which UpdateMessageHandler leaves to its default branch. It then
 * deletes update.txt from external storage if it exists.
 */
package com.veldafen.random.util;

import java.io.File;

public final class UpdateCheckRunnable implements Runnable {
	public UpdateCheckRunnable(UpdateManager updateManager) {
		owner = updateManager;
	}

	@Override
	public final void run() {
		owner.updateInfo = owner.protocol.checkUpdate(
				"YOUR_APP_ID",
				Utility.getDeviceId(owner.context),
				Utility.getAppVersion(owner.context),
				"",
				(new StringBuilder("android")).append(android.os.Build.VERSION.RELEASE)
						.toString());
		if (owner.updateInfo != null) {
			if (owner.updateInfo.getUpdateUrl() != null
					&& owner.updateInfo.getVersion() != null) {
				owner.updateAvailable = true;
				UpdateManager.sendStatus(owner.handler, 2,
						0);
			} else {
				UpdateManager.sendStatus(owner.handler, 7,
						0);
				owner.updateAvailable = false;
			}
		} else {
			UpdateManager.sendStatus(owner.handler, 9,
					0);
		}
		if (Utility.isExternalStorageMounted()) {
			File extUpdateFile = new File(
					Utility.getFilePath("update.txt", true));
			if (extUpdateFile.exists())
				extUpdateFile.delete();
		}
	}

	final UpdateManager owner;
}
