/*
 * Finishes the service activity when the view it is attached to is clicked.
 */
package com.veldafen.random.capture;

import android.view.View;

final class EasyServiceCloseListener implements View.OnClickListener{

	final EasyServiceActivity activity;
	
	EasyServiceCloseListener(EasyServiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
	
}
