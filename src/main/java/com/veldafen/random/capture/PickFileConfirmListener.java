/*
 * Handles the picker's back button by reading the title view. A select_file, select_doc or
 * select_audio prompt, or exactly the SD card root path, finishes the activity; any other title is
 * taken as a deeper directory and navigateUp is called.
 */
package com.veldafen.random.capture;

import android.view.View;

final class PickFileConfirmListener implements View.OnClickListener {
	final PickFileScreenActivity activity;
	
	PickFileConfirmListener(PickFileScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		String fullText = activity.titleView.getText().toString().trim();
		if (fullText.equals(activity.getString(R.string.select_file))
				|| fullText.equals(activity.getString(R.string.select_doc))
				|| fullText.equals(activity.getString(R.string.select_audio))) {
			activity.finish();
		} else {
			if (!PickFileScreenActivity.getSdcardPath().equals(fullText)) {
				activity.navigateUp();
			} else {
				activity.finish();
			}
		}
	}
}
