package com.veldafen.random.ui;

import android.os.Handler;
import android.view.View;

/**
 * the back all click listener
 *
 */
final class BackAllClickListener implements View.OnClickListener {
	 /**
	  * constructor for BackAllClickListener
	  * @param popup popup menu
	  */
	BackAllClickListener(SharePopupWindow popup, Handler handler) {
		this.popup = popup;
		this.handler = handler;
	}
	
	 private final SharePopupWindow popup;
	 private final Handler handler;
	 
	/**
	 * Sends code 209, then closes the menu. The receiving handler must use the same code.
	 */
	@Override
	public final void onClick(View v) {
		// send handler message
		handler.sendEmptyMessage(209);
		
		//hide menu
		popup.dismiss();
	}
}
