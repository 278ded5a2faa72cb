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
		// Type 6 does nothing, 1 opens the GPS settings, 2 and 3 start or stop locating, and 5
		// closes the dialog and opens the camera.
		if (actionType == 6) {
			// nothing to do for this type.
		} else if (actionType == 1) {
			TinyAccidentActivity.openGps(activity);
		} else if (actionType == 2) {
			TinyAccidentActivity.switchLocationMode(activity, actionType);
		} else if (actionType == 3) {
			TinyAccidentActivity.switchLocationMode(activity, actionType);
		} else if (actionType == 5) {
			// The dialog is dismissed before the camera opens.
			TinyAccidentActivity.dismissCaptureDialog(activity);
    		TinyAccidentActivity.takePicture(activity);
		}
	}
}
