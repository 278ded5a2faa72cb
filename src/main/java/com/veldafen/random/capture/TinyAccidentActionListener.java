package com.veldafen.random.capture;

import android.view.View;

/**
 * Confirm listener.
 */
final class TinyAccidentActionListener implements View.OnClickListener {

	final TinyAccidentActivity activity;
	private final int actionType;
	
	TinyAccidentActionListener(TinyAccidentActivity activity, int actionType) {
		this.activity = activity;
		this.actionType = actionType;
	}
	
	@Override
	public final void onClick(View view) {
		// Type 6 does nothing, 1 takes a photo, 2 and 3 open the capture dialog with their type,
		// and 5 closes and resets.
		if (actionType == 6) {
			// nothing to do for this type.
		} else if (actionType == 1) {
			TinyAccidentActivity.takePhoto(activity);
		} else if (actionType == 2) {
			TinyAccidentActivity.showCaptureDialog(activity, actionType);
		} else if (actionType == 3) {
			TinyAccidentActivity.showCaptureDialog(activity, actionType);
		} else if (actionType == 5) {
			// The dialog is dismissed before the state is reset.
			TinyAccidentActivity.dismissDialog(activity);
    		TinyAccidentActivity.resetState(activity);
		}
	}
}
