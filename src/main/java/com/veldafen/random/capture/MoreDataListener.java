/*
 * StateListener for MoreActivity that acts only on progress value 2, by reloading user info and
 * refreshing the list; all other progress values and every completion state are ignored.
 */
package com.veldafen.random.capture;

import com.veldafen.random.data.StateListener;

final class MoreDataListener implements StateListener {
	final MoreActivity activity;
	
	MoreDataListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgress(int progress) {
		if (progress == 2) {
			MoreActivity.loadUserInfo(activity);
			activity.refreshItems();
		}
	}
	
	@Override
	public final void onComplete(int state) {
		
	}
}
