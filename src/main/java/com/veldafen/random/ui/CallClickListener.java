package com.veldafen.random.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * the call button click listener
 *
 */
final class CallClickListener implements View.OnClickListener {
	 /**
	  * constructor for CallClickListener
	  * @param popup popup menu
	  */
	CallClickListener(SharePopupWindow popup, Activity act) {
		this.popup = popup;
		this.activity = act;
	}
	
	private final SharePopupWindow popup;
	private final Activity  activity;
	
	/**
	 * ACTION_CALL dials without a confirm screen and needs CALL_PHONE. Without it startActivity
	 * throws a SecurityException, so the menu stays open.
	 */
	@Override
	public final void onClick(View v) {
		// dial the number
		activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
				+ "110")));

		// hide menu
		popup.dismiss();
	}
}
