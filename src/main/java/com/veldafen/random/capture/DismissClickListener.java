/*
 * Click handler that dismisses the upload popup of the IdentityVerifyActivity it was built with.
 */
package com.veldafen.random.capture;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
	final IdentityVerifyActivity activity;

	DismissClickListener(IdentityVerifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.uploadPopup.dismiss();
	}
}
