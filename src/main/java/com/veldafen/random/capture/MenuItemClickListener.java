/*
 * Routes bottom-menu taps by page and item position. Page 0 opens the report list or help with
 * argument 0. Other pages offer select mode, the report list, or help with argument 1. Every tap
 * dismisses the menu.
 */
package com.veldafen.random.capture;

import android.view.View;
import android.widget.AdapterView;

final class MenuItemClickListener implements AdapterView.OnItemClickListener {
    final IllegalCaptureMainActivity activity ;

    MenuItemClickListener(IllegalCaptureMainActivity activity) {
        this.activity = activity ;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.getCurrentPage() == 0) {
            if (position == 0) {
                ReportListActivity.start(activity);
            } else if (position == 1) {
                HelpActivity.startHelp(activity, 0);
            }
        } else if (position == 0) {
            // Select mode needs at least one item in captureAdapter. Otherwise a message is shown
            // and the menu closes early.
            if (activity.captureAdapter.getCount() <= 0) {
                activity.showMessage(activity.getString(R.string.temp_nodata_multi));
                activity.bottomMenu.dismiss();
                return;
            }
            if (activity.pageMode != IllegalCaptureMainActivity.MODE_SELECT) {
                activity.enterSelectMode();
            }
        } else if (position == 1) {
            ReportListActivity.start(activity);
        } else if (position == 2) {
            HelpActivity.startHelp(activity, 1);
        }
        activity.bottomMenu.dismiss();
    }
}
