package com.veldafen.random.capture;

import android.content.DialogInterface;

final class CancelDialogListener2 implements DialogInterface.OnClickListener {
	CancelDialogListener2(ReportListActivity activity) {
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
