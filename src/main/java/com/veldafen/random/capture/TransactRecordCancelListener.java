/*
 * Dialog button listener that only closes the dialog whose button was pressed, leaving the
 * activity's state unchanged.
 */
package com.veldafen.random.capture;

import android.content.DialogInterface;

/**
 * Cancel click listener.
 */
final class TransactRecordCancelListener implements DialogInterface.OnClickListener {

	final TransactRecordActivity activity;
	
	TransactRecordCancelListener(TransactRecordActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
