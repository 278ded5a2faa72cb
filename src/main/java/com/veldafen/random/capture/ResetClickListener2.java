package com.veldafen.random.capture;

import android.content.DialogInterface;

final class ResetClickListener2 implements DialogInterface.OnClickListener {
	final MainActivityGroup activity;
	private final int requestCode;
	
	ResetClickListener2(MainActivityGroup paramMainActivityGroup) {
		this.activity = paramMainActivityGroup;
		this.requestCode = 0;
	}
	
	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		// requestCode is always 0, so every click starts the dump upload and then runs checkUpdate.
		if (requestCode == 0) {
			MainActivityGroup.startWorkerThread(this.activity);
			this.activity.checkUpdate();
		}
	}
}
