/*
 * Confirm-button listener in MainActivityGroup that starts the activity's worker thread and then
 * runs checkUpdate, in that order. Closing the dialog is left to AlertDialog, which dismisses it
 * after a button click.
 */
package com.veldafen.random.capture;

import android.content.DialogInterface;

final class DumpUploadConfirmListener implements DialogInterface.OnClickListener {
	final MainActivityGroup activity;
	private final int requestCode;
	
	DumpUploadConfirmListener(MainActivityGroup activity) {
		this.activity = activity;
		this.requestCode = 0;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// requestCode is always 0, so every click starts the dump upload and then runs checkUpdate.
		if (requestCode == 0) {
			MainActivityGroup.startWorkerThread(this.activity);
			this.activity.checkUpdate();
		}
	}
}
