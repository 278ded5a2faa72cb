package com.veldafen.random.capture;

import android.content.DialogInterface;

final class CancelListener2 implements DialogInterface.OnClickListener {
	final MainActivityGroup activity;
	
	CancelListener2(MainActivityGroup paramMainActivityGroup) {
		this.activity = paramMainActivityGroup;
	}
	
	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		paramDialogInterface.cancel();
	}
}
