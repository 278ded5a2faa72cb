/*
 * Click handler that finishes the IdentityVerifyActivity it was built with, closing that screen.
 */
package com.veldafen.random.capture;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
	final IdentityVerifyActivity activity;

	FinishClickListener(IdentityVerifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.finish();
	}
}
