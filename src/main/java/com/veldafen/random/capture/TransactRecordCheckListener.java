package com.veldafen.random.capture;

import android.widget.CompoundButton;

/**
 * Check box listener.
 */
final class TransactRecordCheckListener implements CompoundButton.OnCheckedChangeListener {
	
	final TransactRecordActivity activity;
	
	TransactRecordCheckListener(TransactRecordActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// deleteFiles mirrors the box state and is read later by TransactRecordConfirmListener.
		if (isChecked) {
			activity.deleteFiles = true;
		} else {
			activity.deleteFiles = false;
		}
	}
}
