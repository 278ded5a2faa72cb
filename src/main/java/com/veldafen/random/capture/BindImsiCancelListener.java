/*
 * Negative-button listener for a MainActivityGroup dialog. cancel runs first, so any cancel
 * listener on the dialog runs before the preference is written.
 */
package com.veldafen.random.capture;

import android.content.DialogInterface;

final class BindImsiCancelListener implements DialogInterface.OnClickListener {
	final MainActivityGroup activity;
	
	BindImsiCancelListener(
			MainActivityGroup activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		// Declining also saves auto login as off.
		this.activity.prefs.setAuto(false);
	}
}
