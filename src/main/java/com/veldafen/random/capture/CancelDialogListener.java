/*
 * Dialog button listener that only cancels its dialog; the stored MoreActivity reference is never
 * used here.
 */
package com.veldafen.random.capture;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	final MoreActivity activity;
	
	CancelDialogListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
