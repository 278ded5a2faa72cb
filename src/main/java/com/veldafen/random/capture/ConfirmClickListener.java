/*
 * Confirms a deletion dialog by starting a CommitThread with the activity's deleteWithFile flag,
 * read at click time. It then dismisses the dialog without waiting for the thread.
 */
package com.veldafen.random.capture;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
	final IllegalCommitCaptureActivity activity;
	
	ConfirmClickListener(
			IllegalCommitCaptureActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		CommitThread commitThread = new CommitThread(this.activity,
				this.activity.deleteWithFile);
		commitThread.start();
		dialog.dismiss();
	}
}
