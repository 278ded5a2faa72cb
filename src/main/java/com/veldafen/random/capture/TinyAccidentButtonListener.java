package com.veldafen.random.capture;

import android.view.View;

/**
 * Image buttons listener according to type.
 */
final class TinyAccidentButtonListener implements View.OnClickListener {

	final TinyAccidentActivity activity;
	private final int actionType;
	
	TinyAccidentButtonListener(TinyAccidentActivity activity, int actionType) {
		this.activity = activity;
		this.actionType = actionType;
	}
	
	@Override
	public final void onClick(View view) {
		// Only action type 2 opens the GPS settings; every other type leaves the button inert.
		if (actionType == 2) {
			TinyAccidentActivity.openGps(activity);
		}
	}
}
