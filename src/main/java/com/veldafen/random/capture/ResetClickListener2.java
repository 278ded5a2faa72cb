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
		// requestCode is always 0, so every click clears local data and then runs checkUpdate.
		if (requestCode == 0) {
			MainActivityGroup.clearLocalData(this.activity);
			this.activity.checkUpdate();
		}
	}
}
