package com.veldafen.random.capture;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
	final IllegalCommitCaptureActivity activity;
	
	ConfirmClickListener(
			IllegalCommitCaptureActivity paramIllegalCommitCaptureActivity) {
		this.activity = paramIllegalCommitCaptureActivity;
	}
	
	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		// The flag is read when the button is clicked, so the last checkbox state wins. The work
		// runs off the UI thread.
		CommitThread localCommitThread = new CommitThread(this.activity,
				this.activity.deleteWithFile);
		localCommitThread.start();
		paramDialogInterface.dismiss();
	}
}
