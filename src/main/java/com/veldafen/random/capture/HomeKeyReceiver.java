/*
 * Listens for the close-system-dialogs broadcast and asks the activity to refresh its message
 * count when the reason extra is "homekey".
 */
package com.veldafen.random.capture;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.veldafen.random.util.Utility;

final class HomeKeyReceiver extends BroadcastReceiver {
	final MainActivityGroup activity;
	final String reasonKey;
	final String homeKeyValue;
	
	HomeKeyReceiver(MainActivityGroup activity) {
		this.activity = activity;
		this.reasonKey = "reason";
		this.homeKeyValue = "homekey";
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
			String reason = intent.getStringExtra("reason");
			Log.e("MainActivityGroup", "the reason -= " + reason);
			// The null check guards broadcasts without a reason extra. Any other reason is logged
			// but otherwise ignored.
			if ((reason != null) && (reason.equals("homekey"))) {
				this.activity.refreshMsgCount();
				Utility.noOp();
			}
		}
	}
}
