/*
 * Click listener in IllegalCaptureMainActivity whose only job is calling showAnglePanel. All panel
 * state lives in the activity, so one instance can serve several views.
 */
package com.veldafen.random.capture;

import android.view.View;

final class RecaptureClickListener implements View.OnClickListener {

    final IllegalCaptureMainActivity activity;

    RecaptureClickListener(final IllegalCaptureMainActivity activity) {
        this.activity = activity;
    }

    /**
     * Opens the angle panel. The clicked view is not used.
     */
    @Override
    public final void onClick(View v) {
        this.activity.showAnglePanel();
    }
}
