/*
 * Finishes the help list activity when the view it is attached to is clicked.
 */
package com.veldafen.random.capture;

import android.view.View;

final class HelpListCloseListener implements View.OnClickListener{

	final HelpListActivity activity;
	
	HelpListCloseListener(HelpListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
	
}
