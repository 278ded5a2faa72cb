/*
 * Negative-button listener for a ReportListActivity dialog. It only cancels the dialog and changes
 * nothing on the list screen.
 */
package com.veldafen.random.capture;

import android.content.DialogInterface;

final class FileDetailCancelListener implements DialogInterface.OnClickListener {
	FileDetailCancelListener(ReportListActivity activity) {
		this.activity = activity;
	}

	/**
	 * cancel() also fires any OnCancelListener set on the dialog.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

	final ReportListActivity activity;
}
