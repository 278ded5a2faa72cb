package com.veldafen.random.capture;

import android.content.DialogInterface;

final class StartTaskClickListener implements DialogInterface.OnClickListener {
	final MainActivityGroup activity;
	
	StartTaskClickListener(
			MainActivityGroup paramMainActivityGroup) {
		this.activity = paramMainActivityGroup;
	}
	
	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		// A new task is made on each click because an AsyncTask instance can run only once.
		ImeiBindTask localImeiBindTask = new ImeiBindTask(this.activity);
		Void[] arrayOfVoid = new Void[0];
		localImeiBindTask.execute(arrayOfVoid);
	}
}
