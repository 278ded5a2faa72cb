/*
 * Back button listener for MoreActivity. It finishes the activity, which returns to the screen
 * below it.
 */
package com.veldafen.random.capture;

import android.view.View;

final class MoreBackClickListener implements View.OnClickListener {
	final MoreActivity activity;
	
	MoreBackClickListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
