package com.veldafen.random.ui;

import android.app.Activity;
import android.view.View;

/**
 * the scan button click listener
 *
 */
final class ScanClickListener implements View.OnClickListener {
	 /**
	  * constructor for ScanClickListener
	  * @param popup popup menu
	  */
	ScanClickListener(SharePopupWindow popup, Activity act) {
		this.popup = popup;
		this.activity = act;
	}
	
	private final SharePopupWindow popup;
	private final Activity  activity;
	/**
	 * Only closes the menu.
	 */
	@Override
	public final void onClick(View v) {
		// hide menu
		popup.dismiss();
	}
}
