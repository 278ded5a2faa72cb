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
        // Mode 2 takes a photo and mode 7 starts video recording; any other mode does nothing.
        if (mode == 2) {
            IllegalCaptureMainActivity.onTakePhoto(activity);
        } else if (mode != 3 && mode == 7) {
            IllegalCaptureMainActivity.doStartVideoRecord(activity);
        }
    }
}
