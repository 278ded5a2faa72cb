package com.veldafen.random.ui;

import android.os.Handler;
import android.view.View;

/**
 * the positive all click listener
 *
 */
final class PositiveAllClickListener implements View.OnClickListener {
	 /**
	  * constructor for PositiveAllClickListener
	  * @param popup popup menu
	  */
	PositiveAllClickListener(SharePopupWindow popup, Handler handler) {
		this.popup = popup;
		this.handler = handler;
	}
	
	 private final SharePopupWindow popup;
	 private final Handler handler;
	 
	/**
	 * Sends code 208, then closes the menu. The receiving handler must use the same code.
	 */
	@Override
	public final void onClick(View v) {
		// send handler message
		handler.sendEmptyMessage(208);
		
		//hide menu
		popup.dismiss();
	}
}
