/*
 * Footer click handler that loads the next message page, or shows the no-more-data text once the
 * known last page has been reached.
 */
package com.veldafen.random.capture;

import android.view.View;

/*
 * 加载更多
 */
final class LoadMoreClickListener implements View.OnClickListener {
    final MessageCenterListActivity activity;

    LoadMoreClickListener(MessageCenterListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Example: pageCount 3 with currentPage 3 stops here; while pageCount is still 0, loading
        // always proceeds.
        if (activity.pageCount > 0 && activity.currentPage > 0
                && activity.currentPage >= activity.pageCount) {
            activity.showMessage(activity.getString(R.string.no_data_loading));
            return;
        }
        activity.cancelLoad();
        activity.loadMessages("1", "",
                false);
    }

}
