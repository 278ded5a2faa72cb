/*
 * Handles the up-to-date dialog's OK button. It only closes the dialog and, unlike the cancel
 * button, keeps the owner's context.
 */
package com.veldafen.random.util;

import android.content.DialogInterface;

final class UpdateNeutralListener implements
		android.content.DialogInterface.OnClickListener {

	UpdateNeutralListener(UpdateManager updateManager) {
		owner = updateManager;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}

	final UpdateManager owner;
}
