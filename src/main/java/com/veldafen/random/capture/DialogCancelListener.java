package com.veldafen.random.capture;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {
	final MainActivityGroup activity;
	
	DialogCancelListener(
			MainActivityGroup paramMainActivityGroup) {
		this.activity = paramMainActivityGroup;
	}
	
	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		paramDialogInterface.cancel();
		// Declining also saves auto login as off.
		this.activity.prefs.setAuto(false);
	}
}
