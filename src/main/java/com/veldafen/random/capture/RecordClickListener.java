/*
 * Calls startCapture(10, 1) when clicked, but only while the activity is in MODE_NORMAL; in any
 * other mode the click does nothing.
 */
package com.veldafen.random.capture;

import android.view.View;

final class RecordClickListener implements View.OnClickListener {
    private final IllegalCaptureMainActivity activity;

    RecordClickListener(IllegalCaptureMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.pageMode == IllegalCaptureMainActivity.MODE_NORMAL) {
            activity.startCapture(10, 1);
        }
    }
}
