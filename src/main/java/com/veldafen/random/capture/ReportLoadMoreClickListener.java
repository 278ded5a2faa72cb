/*
 * Load-more button handler for ReportListActivity that uses the activity's rangeStart and rangeEnd
 * to choose between fetching another page and reporting that nothing is left.
 */
package com.veldafen.random.capture;

import android.view.View;

final class ReportLoadMoreClickListener implements View.OnClickListener {
	ReportLoadMoreClickListener(ReportListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// The end-of-data check applies only once both bounds are positive. Before that, loadMore
		// always runs.
		if (activity.rangeEnd > 0 && activity.rangeStart > 0) {
			// With rangeStart 20 and rangeEnd 20 it shows no_data_loading and returns; with 10 and
			// 20 it falls through to loadMore.
			if (activity.rangeStart >= activity.rangeEnd) {
				activity.showToast(activity.getString(R.string.no_data_loading));
				return;
			}
		}
		activity.loadMore();
	}
	
	final ReportListActivity activity;
}
