/*
 * Dialog button listener that only closes the dialog whose button was pressed, with no change to
 * the activity's state.
 */
package com.veldafen.random.capture;

import android.content.DialogInterface;

/**
 * Dismiss listener.
 */
final class TransactRecordDismissListener implements DialogInterface.OnClickListener {

	final TransactRecordActivity activity;
	
	TransactRecordDismissListener(TransactRecordActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();
	}
}
