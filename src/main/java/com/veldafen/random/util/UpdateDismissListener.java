/*
 * Handles the update prompt's cancel button. Clearing the context means later status toasts, which
 * check for null, show nothing.
 */
package com.veldafen.random.util;

import android.content.DialogInterface;

final class UpdateDismissListener implements
		android.content.DialogInterface.OnClickListener {

	final UpdateManager owner;

	UpdateDismissListener(UpdateManager updateManager) {
		owner = updateManager;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		owner.context = null;
	}

}
