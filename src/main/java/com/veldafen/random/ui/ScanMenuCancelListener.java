package com.veldafen.random.ui;

import android.view.View;

/**
 * the cancel scan Menu Cancel Listener
 *
 */
final class ScanMenuCancelListener implements View.OnClickListener {	
	/**
	 * constructor for ScanMenuCancelListener
	 * @param popup popup menu
	 */
	ScanMenuCancelListener(SharePopupWindow popup) {
		this.popup = popup;
	}
	 private final SharePopupWindow popup;
	 
	@Override
	public final void onClick(View v) {
		 // Dismisses without starting anything.
		 this.popup.dismiss();
	}
}
