package com.veldafen.random.capture;

import android.content.DialogInterface;

final class BindPromptCancelListener implements DialogInterface.OnClickListener {
	final LoginAndRegisterActivity activity;
	
	BindPromptCancelListener(
			LoginAndRegisterActivity paramLoginAndRegisterActivity) {
		this.activity = paramLoginAndRegisterActivity;
	}
	
	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		// cancel is used instead of dismiss, so any cancel listener on the dialog also runs.
		paramDialogInterface.cancel();
	}
}
