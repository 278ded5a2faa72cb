/*
 * Click listener that closes the activity's capture dialog. The null and isShowing checks make a
 * click harmless when there is no dialog or it is already closed.
 */
package com.veldafen.random.capture;

import android.view.View;

/**
 * Dismiss dialog.
 */
final class TinyAccidentDismissListener implements View.OnClickListener {

	final TinyAccidentActivity activity;
	
	TinyAccidentDismissListener(TinyAccidentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		if (activity.captureDialog != null) {
			if (activity.captureDialog.isShowing()) {
				activity.captureDialog.dismiss();
			}
		}
	}
}
