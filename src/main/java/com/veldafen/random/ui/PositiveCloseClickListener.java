package com.veldafen.random.ui;

import android.os.Handler;
import android.view.View;

/**
 * the positive close click listener
 *
 */
final class PositiveCloseClickListener implements View.OnClickListener {
	 /**
	  * constructor for PositiveCloseClickListener
	  * @param popup popup menu
	  */
	PositiveCloseClickListener(SharePopupWindow popup, Handler handler) {
		this.popup = popup;
		this.handler = handler;
	}
	
	 private final SharePopupWindow popup;
	 private final Handler handler;
	 
	/**
	 * Sends code 207, then closes the menu. The receiving handler must use the same code.
	 */
	@Override
	public final void onClick(View v) {
		// send handler message
		handler.sendEmptyMessage(207);
		
		//hide menu
		popup.dismiss();
	}
}
