package com.veldafen.random.ui;

import android.os.Handler;
import android.view.View;

/**
 * the capture click listener
 *
 */
final class CaptureClickListener implements View.OnClickListener {
	 /**
	  * constructor for CaptureClickListener
	  * @param popup popup menu
	  */
	CaptureClickListener(SharePopupWindow popup, Handler handler) {
		 this.popup = popup;
		 this.handler = handler;
	}
	 
	 private final SharePopupWindow popup;
	 private final Handler handler;
	 
	/**
	 * Sends code 1, then closes the menu. The receiving handler must use the same code.
	 */
	@Override
	public final void onClick(View v) {
		// send camera event
		handler.sendEmptyMessage(1);
		
		//dismiss menu
		this.popup.dismiss();
	}
}
