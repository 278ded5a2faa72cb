/*
 * Cancels the login dialog when its button is pressed; the handler does not use the stored
 * activity.
 */
package com.veldafen.random.capture;

import android.content.DialogInterface;

final class CunnarLoginCancelListener implements DialogInterface.OnClickListener{
	
	final CunnarLoginActivity activity;

	CunnarLoginCancelListener(CunnarLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
	
}
