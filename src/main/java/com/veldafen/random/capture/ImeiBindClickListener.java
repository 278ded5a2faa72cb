/*
 * Confirm-button listener in MainActivityGroup that runs ImeiBindTask, an AsyncTask, with an empty
 * parameter array. The bind request and the handling of its answer live in that task.
 */
package com.veldafen.random.capture;

import android.content.DialogInterface;

final class ImeiBindClickListener implements DialogInterface.OnClickListener {
	final MainActivityGroup activity;
	
	ImeiBindClickListener(
			MainActivityGroup activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// A new task is made on each click because an AsyncTask instance can run only once.
		ImeiBindTask task = new ImeiBindTask(this.activity);
		Void[] arrayOfVoid = new Void[0];
		task.execute(arrayOfVoid);
	}
}
