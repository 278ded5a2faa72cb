/*
 * Click listener that hands every click to IllegalCaptureMainActivity.startUpload; it keeps no
 * state beyond the activity it was built with.
 */
package com.veldafen.random.capture;

import android.view.View;

final class UploadButtonClickListener implements View.OnClickListener {

    final IllegalCaptureMainActivity activity;

    UploadButtonClickListener(final IllegalCaptureMainActivity activity) {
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
