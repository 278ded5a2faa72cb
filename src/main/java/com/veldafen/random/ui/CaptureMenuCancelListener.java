package com.veldafen.random.ui;

import android.view.View;

/**
 * the cancel capture Menu Cancel Listener
 *
 */
final class CaptureMenuCancelListener implements View.OnClickListener {	
	/**
	 * constructor for CaptureMenuCancelListener
	 * @param popup popup menu
	 */
	CaptureMenuCancelListener(SharePopupWindow popup) {
		this.popup = popup;
	}
	 private final SharePopupWindow popup;
	 
	/**
	 * Dismisses without sending any message to a handler.
	 */
	@Override
	public final void onClick(View v) {
		 this.popup.dismiss();
	}
}
