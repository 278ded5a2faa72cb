/*
 * Adapts PullRefreshCallback to ReportListActivity; the activity reference is fixed at
 * construction and used on every pull.
 */
package com.veldafen.random.capture;

import com.veldafen.random.ui.PullRefreshCallback;

final class ReportListRefreshListener implements PullRefreshCallback {
	ReportListRefreshListener(ReportListActivity activity) {
		this.activity = activity;
	}

	/**
	 * Pull-to-refresh only delegates to the activity's refresh.
	 */
	@Override
	public final void onRefresh() {
		activity.refresh();
	}

	final ReportListActivity activity;
}
