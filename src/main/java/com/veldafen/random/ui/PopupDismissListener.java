package com.veldafen.random.ui;

import android.view.View;

/**
 * the class to listen popup dismiss button
 *
 */
final class PopupDismissListener implements View.OnClickListener {
	/**
	 * constructor
	 * @param popup
	 */
	PopupDismissListener(SearchPopup popup) {
		this.popup = popup;
	}
	private final SearchPopup popup;
	
	@Override
	public final void onClick(View v) {
		 // Bound to tvCancel. It closes the window without sending anything to the handler.
		 popup.popupWindow.dismiss();
	}
}
