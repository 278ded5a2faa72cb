package com.veldafen.random.ui;

import android.view.View;

/**
 * the cancel Close Menu Cancel Listener
 *
 */
final class CloseMenuCancelListener implements View.OnClickListener {	
	/**
	 * constructor for CloseMenuCancelListener
	 * @param popup popup menu
	 */
	CloseMenuCancelListener(SharePopupWindow popup) {
		this.popup = popup;
	}
	 private final SharePopupWindow popup;
	 
	@Override
	public final void onClick(View v) {
		 // Dismisses without sending any message to a handler.
		 this.popup.dismiss();
	}
}
