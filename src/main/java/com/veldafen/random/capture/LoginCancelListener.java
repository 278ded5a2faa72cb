package com.veldafen.random.capture;

import android.content.DialogInterface;

final class LoginCancelListener implements DialogInterface.OnClickListener {
	final LoginAndRegisterActivity activity;
	
	LoginCancelListener(
			LoginAndRegisterActivity paramLoginAndRegisterActivity) {
		this.activity = paramLoginAndRegisterActivity;
	}
	
	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		// cancel is used instead of dismiss, so any cancel listener on the dialog also runs.
		paramDialogInterface.cancel();
	}
}
