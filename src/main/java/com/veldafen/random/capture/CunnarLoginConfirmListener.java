/*
 * Handles the confirm button of the login dialog by passing the stored activity to
 * CunnarLoginActivity.bindLogin.
 */
package com.veldafen.random.capture;

import android.content.DialogInterface;

final class CunnarLoginConfirmListener implements DialogInterface.OnClickListener{
	final CunnarLoginActivity activity;

	CunnarLoginConfirmListener(CunnarLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		CunnarLoginActivity.bindLogin(activity);
	}

}
