/*
 * Handles MoreActivity's results on the thread that created it. Code 0 refreshes the list and 1
 * shows the cache-cleaned toast. Code 8 passes the progress in arg1 to updateProgress, and 10
 * shows the relogin dialog with the error text from obj; other codes are ignored.
 */
package com.veldafen.random.capture;

import android.os.Handler;
import android.os.Message;

import com.veldafen.random.util.Utility;

final class MoreActivityHandler extends Handler {
	final MoreActivity activity;

	MoreActivityHandler(MoreActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message message) {
		switch(message.what) {
		case 0:
			activity.refreshItems();
			break;
		case 1:
			activity.showToast(R.string.cache_is_cleaned);
			break;
		case 8:
			int progress = message.arg1;
			MoreActivity.updateProgress(activity, progress);
			break;
		case 10:
			String error = (String) message.obj;
			Utility.showReloginDialog(activity, error, false);
			break;
		}
	}
}
