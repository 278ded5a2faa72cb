package com.veldafen.random.capture;

import android.view.View;

final class ResetClickListener implements View.OnClickListener {
    private final IllegalCaptureMainActivity activity;

    ResetClickListener(IllegalCaptureMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Performs the same action as RefreshClickListener.
        activity.dismissAnglePopup();
    }
}
