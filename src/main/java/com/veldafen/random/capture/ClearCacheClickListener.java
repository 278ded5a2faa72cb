/*
 * Dialog button listener that shows the cache-is-cleaning toast before calling
 * MoreActivity.clearCache, so the user gets feedback right away.
 */
package com.veldafen.random.capture;

import android.content.DialogInterface;

final class ClearCacheClickListener implements DialogInterface.OnClickListener {
	final MoreActivity activity;
	
	ClearCacheClickListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		activity.showToast(R.string.cache_is_cleaning);
		MoreActivity.clearCache(activity);
	}
}
