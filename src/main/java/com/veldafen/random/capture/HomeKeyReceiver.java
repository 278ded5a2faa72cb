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
	
	HomeKeyReceiver(MainActivityGroup paramMainActivityGroup) {
		this.activity = paramMainActivityGroup;
		this.reasonKey = "reason";
		this.homeKeyValue = "homekey";
	}
	
	@Override
	public final void onReceive(Context paramContext, Intent paramIntent) {
		String str1 = paramIntent.getAction();
		// CLOSE_SYSTEM_DIALOGS also arrives for other reasons. Only the reason extra "homekey"
		// refreshes the message count.
		if (str1.equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
			String str2 = paramIntent.getStringExtra("reason");
			Log.e("MainActivityGroup", "the reason -= " + str2);
			if ((str2 != null) && (str2.equals("homekey"))) {
				this.activity.refreshMsgCount();
				Utility.noOp();
			}
		}
	}
}
