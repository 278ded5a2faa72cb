/*
 * Click handler for the upload button on IllegalCaptureMainActivity that reads the activity's
 * pageMode and checks connectivity before it starts an upload.
 */
package com.veldafen.random.capture;

import android.view.View;

import com.veldafen.random.util.Utility;

final class ReportButtonClickListener implements View.OnClickListener {
    private final IllegalCaptureMainActivity activity;

    ReportButtonClickListener(IllegalCaptureMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Uploads only in select mode and only with a network connection. In normal mode the click
        // does nothing.
        if (activity.pageMode == IllegalCaptureMainActivity.MODE_SELECT) {
            // Checked on every click, so a network lost after entering select mode shows the
            // network_invalid message and startUpload is not called.
            if (!Utility.isNetworkConnected(activity)) {
                activity.showMessage(activity.getString(R.string.network_invalid));
            } else {
                activity.startUpload();
            }
        }
    }
}
