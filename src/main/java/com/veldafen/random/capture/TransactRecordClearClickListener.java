/*
 * Click listener that passes a tap to TransactRecordActivity's static showClearDialog, together
 * with the activity it was built with.
 */
package com.veldafen.random.capture;

import android.view.View;

/**
 * Clear data.
 */
final class TransactRecordClearClickListener implements View.OnClickListener {

	final TransactRecordActivity activity;
	
	TransactRecordClearClickListener(TransactRecordActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		// Goes straight to showClearDialog, with no confirmation step here.
		TransactRecordActivity.showClearDialog(activity);
	}
}
