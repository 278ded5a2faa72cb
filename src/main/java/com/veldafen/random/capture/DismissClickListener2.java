package com.veldafen.random.capture;

import android.content.DialogInterface;

/**
 * Closes the dialog and does nothing else, so this button leaves the activity state unchanged.
 */
final class DismissClickListener2 implements DialogInterface.OnClickListener {
	final IllegalCommitCaptureActivity activity;
	
	DismissClickListener2(
			IllegalCommitCaptureActivity paramIllegalCommitCaptureActivity) {
		this.activity = paramIllegalCommitCaptureActivity;
	}
	
	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		paramDialogInterface.dismiss();
	}
}
