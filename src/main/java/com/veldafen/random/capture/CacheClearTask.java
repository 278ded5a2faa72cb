/*
 * Clears the utility cache and the draft captures, then posts message 1 to MoreActivity so it can
 * report that cleanup finished.
 */
package com.veldafen.random.capture;

import com.veldafen.random.util.Utility;

final class CacheClearTask implements Runnable {
	final MoreActivity activity;
	
	CacheClearTask(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		Utility.clearCache();
		activity.cacheManager.deleteDraftCaptures();
		MoreActivity.sendHandlerMessage(activity, 1, null);
	}
}
