/*
 * Handles the commit screen's more-menu rows by position. Row 0 enters multi-select mode, row 1
 * opens the report list or the login screen, and row 2 opens help. The popup is closed afterward.
 */
package com.veldafen.random.capture;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class CommitMenuItemClickListener implements AdapterView.OnItemClickListener {

    final IllegalCommitCaptureActivity activity;

    CommitMenuItemClickListener(final IllegalCommitCaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            // With no data, multi mode is refused with a message. The popup is dismissed here
            // because the early return skips the shared dismiss at the end.
            if (activity.adapter.getCount() <= 0) {
                activity.showMessage(activity.getString(R.string.temp_nodata_multi));
                activity.popupMenu.dismiss();
                return;
            } else if (activity.mode != IllegalCommitCaptureActivity.MODE_MULTI) {
                activity.enterMultiMode();
            }
        } else if (position == 1) {
            // Without a successful session, the login screen opens instead of the report list.
            if (activity.userSession.isSuccess()) {
                ReportListActivity.start(activity);
            } else {
                //login to enter
                Intent intent = new Intent(activity, LoginAndRegisterActivity.class);
                intent.putExtra("type", 5);
                activity.startActivity(intent);
            }
        } else if (position == 2) {
            HelpActivity.startHelp(activity, 2);
        }
        activity.popupMenu.dismiss();
    }
}
