/*
 * Negative-button listener for an IllegalCommitCaptureActivity prompt. dismiss is used rather than
 * cancel, so any cancel listener on the dialog does not run.
 */
package com.veldafen.random.capture;

import android.content.DialogInterface;

/**
 * Closes the dialog and does nothing else, so this button leaves the activity state unchanged.
 */
final class DeletePromptCancelListener implements DialogInterface.OnClickListener {
	final IllegalCommitCaptureActivity activity;
	
	DeletePromptCancelListener(
			IllegalCommitCaptureActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
