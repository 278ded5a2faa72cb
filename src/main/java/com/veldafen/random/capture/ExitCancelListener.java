/*
 * Negative-button listener for a MainActivityGroup dialog. It only cancels the dialog and leaves
 * the activity running.
 */
package com.veldafen.random.capture;

import android.content.DialogInterface;

final class ExitCancelListener implements DialogInterface.OnClickListener {
	final MainActivityGroup activity;
	
	ExitCancelListener(MainActivityGroup activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
