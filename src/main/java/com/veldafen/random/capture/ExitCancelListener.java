package com.veldafen.random.capture;

import android.content.DialogInterface;

final class ExitCancelListener implements DialogInterface.OnClickListener {
	final MainActivityGroup activity;
	
	ExitCancelListener(MainActivityGroup paramMainActivityGroup) {
		this.activity = paramMainActivityGroup;
	}
	
	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		paramDialogInterface.cancel();
	}
}
