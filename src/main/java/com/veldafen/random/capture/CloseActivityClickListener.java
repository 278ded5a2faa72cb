/*
 * Closes the given SubSelectFileActivity by calling its finish when the attached view is clicked.
 */
package com.veldafen.random.capture;

import android.view.View;

final class CloseActivityClickListener implements View.OnClickListener {
	CloseActivityClickListener(SubSelectFileActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
	
	final SubSelectFileActivity activity;
}
