/*
 * Click listener that closes the angle popup by calling the activity's dismissAnglePopup. It holds
 * no state of its own beyond the activity it was built with.
 */
package com.veldafen.random.capture;

import android.view.View;

final class AnglePopupCancelClickListener implements View.OnClickListener {
    private final IllegalCaptureMainActivity activity;

    AnglePopupCancelClickListener(IllegalCaptureMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Performs the same action as AnglePopupBackgroundClickListener.
        activity.dismissAnglePopup();
    }
}
