package com.veldafen.random.capture;

import android.view.View;

final class ModeClickListener implements View.OnClickListener {
    private final int mode;
    final IllegalCaptureMainActivity activity;

    ModeClickListener(IllegalCaptureMainActivity activity, int captureMode) {
        this.activity = activity;
        mode = captureMode;
    }

    @Override
    public final void onClick(View v) {
        // Mode 2 opens the GPS settings and mode 7 the network settings; any other mode does nothing.
        if (mode == 2) {
            activity.requestOpenGps();
        } else if (mode != 3 && mode == 7) {
            activity.requestNetworkSettings();
        }
    }
}
