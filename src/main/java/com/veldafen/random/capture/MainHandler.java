/*
 * Handles message 1 for the main activity and does nothing while an exit is pending. When the
 * stored version is empty or changed, it saves the current version and finishes the activity.
 * Otherwise it sends the user to the home screen in a new task.
 */
package com.veldafen.random.capture;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.veldafen.random.util.Utility;

final class MainHandler extends Handler {
	final MainActivityGroup activity;
	
	MainHandler(MainActivityGroup activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message message) {
		if (message.what == 1) {
			if (this.activity.exitPending) {
				return;
			}
			if (Utility.isEmpty(this.activity.prefs.getVersion())) {
				Utility.noOp();
				this.activity.prefs.setVersion(Utility
						.getAppVersion(this.activity));
				this.activity.finish();
			} else if (Utility.isVersionChanged(this.activity,
					this.activity.prefs.getVersion())) {
				this.activity.prefs.setVersion(Utility.getAppVersion(this.activity));
				this.activity.finish();
			} else {
				Utility.noOp();
				// The HOME intent brings the launcher forward without finishing this activity.
				Intent intent = new Intent("android.intent.action.MAIN");
				intent.addCategory("android.intent.category.HOME");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				this.activity.startActivity(intent);
			}
		}
	}
}
