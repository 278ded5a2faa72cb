package com.veldafen.random.ui;

import android.view.KeyEvent;
import android.view.View;

final class PopupMenuKeyListener implements View.OnKeyListener {
	/**
	 * constructor for PopupMenuKeyListener
	 * @param popup popup menu
	 */
	PopupMenuKeyListener(PopupMenu popup) {
		this.popup = popup;
	}
	final PopupMenu popup;
	
	/**
	 * Consumes only MENU key-down while the menu is showing, and closes it. Other keys and key-up
	 * return false and pass on.
	 */
	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		// deal with menu event after showing popup window
		if ((keyCode == KeyEvent.KEYCODE_MENU) && (event.getAction() == KeyEvent.ACTION_DOWN)
				&& popup.popupWindow.isShowing()) {
			
			// hide popup window
			popup.popupWindow.dismiss();

			return true;
		}
		return false;
	}
}
