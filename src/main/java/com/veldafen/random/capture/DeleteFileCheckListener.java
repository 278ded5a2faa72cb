/*
 * Checkbox listener in IllegalCommitCaptureActivity. Its only effect is writing isChecked into
 * deleteWithFile. The flag lives on the activity, so it keeps its last value until the box changes
 * again, even after the dialog closes.
 */
package com.veldafen.random.capture;

import android.widget.CompoundButton;

/**
 * Copies the checkbox state into the activity's deleteWithFile flag, which the confirm dialog then
 * hands to CommitThread.
 */
final class DeleteFileCheckListener implements CompoundButton.OnCheckedChangeListener {
	final IllegalCommitCaptureActivity activity;
	
	DeleteFileCheckListener(
			IllegalCommitCaptureActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if (isChecked == true) {
			activity.deleteWithFile = true;
		} else {
			activity.deleteWithFile = false;
		}
	}
}
