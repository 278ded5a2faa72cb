package com.veldafen.random.capture;

import android.view.View;

final class SecondButtonClickListener implements View.OnClickListener {

    final IllegalCaptureMainActivity activity;

    SecondButtonClickListener(final IllegalCaptureMainActivity activity) {
        this.activity = activity;
    }

    /**
     * Starts an upload on every click. The clicked view is ignored.
     */
    @Override
    public final void onClick(View v) {
        this.activity.startUpload();
    }
}
