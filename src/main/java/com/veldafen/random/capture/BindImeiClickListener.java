/*
 * Dialog button listener that starts binding this device through LoginAndRegisterActivity's static
 * requestBindImei helper. It keeps no state beyond the activity reference it is given.
 */
package com.veldafen.random.capture;

import android.content.DialogInterface;

final class BindImeiClickListener implements DialogInterface.OnClickListener {
	final LoginAndRegisterActivity activity;
	
	BindImeiClickListener(
			LoginAndRegisterActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Sends the bind request; a successful bind logs in again. The dialog and the button index
		// are not used.
		LoginAndRegisterActivity.requestBindImei(this.activity);
	}
}
