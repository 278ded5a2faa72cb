package com.veldafen.random.capture;

import android.view.View;

/**
 * Clear data.
 */
final class TransactRecordClickListener implements View.OnClickListener {

	final TransactRecordActivity activity;
	
	TransactRecordClickListener(TransactRecordActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		// Goes straight to showClearDialog, with no confirmation step here.
		TransactRecordActivity.showClearDialog(activity);
	}
}
