/*
 * Cancel-button listener for a MoreActivity dialog. cancel also fires any cancel listener set on
 * the dialog, and the activity is not touched.
 */
package com.veldafen.random.capture;

import android.content.DialogInterface;

final class CunnarDownloadCancelListener implements DialogInterface.OnClickListener {
	final MoreActivity activity;
	
	CunnarDownloadCancelListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
