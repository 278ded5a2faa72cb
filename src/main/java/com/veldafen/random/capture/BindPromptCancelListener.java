/*
 * Negative-button listener for a LoginAndRegisterActivity prompt. It only closes the dialog, so
 * nothing is sent to the server and no activity state changes.
 */
package com.veldafen.random.capture;

import android.content.DialogInterface;

final class BindPromptCancelListener implements DialogInterface.OnClickListener {
	final LoginAndRegisterActivity activity;
	
	BindPromptCancelListener(
			LoginAndRegisterActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// cancel is used instead of dismiss, so any cancel listener on the dialog also runs.
		dialog.cancel();
	}
}
