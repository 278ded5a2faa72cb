package com.veldafen.random.capture;

import android.content.DialogInterface;

/**
 * Confirm listener.
 */
final class TransactRecordConfirmListener implements DialogInterface.OnClickListener {

	final TransactRecordActivity activity;
	
	TransactRecordConfirmListener(TransactRecordActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		// deleteFiles is read at click time, so it reflects the latest checkbox change.
		TransactRecordActivity.startClearTask(activity, activity.deleteFiles);
	}
}
