package com.veldafen.random.ui;

import android.os.Handler;
import android.view.View;

/**
 * the video click listener
 *
 */
final class VideoClickListener implements View.OnClickListener {
	 /**
	  * constructor for VideoClickListener
	  * @param popup popup menu
	  */
	VideoClickListener(SharePopupWindow popup, Handler handler) {
		this.popup = popup;
		this.handler = handler;
	}
	
	private final SharePopupWindow popup;
	private final Handler handler;
	 
	/**
	 * Sends code 2, then closes the menu. The handler must use the same code.
	 */
	@Override
	public final void onClick(View v) {
		// send video event
		handler.sendEmptyMessage(2);
		
		//dismiss menu
		this.popup.dismiss();
	}
}
