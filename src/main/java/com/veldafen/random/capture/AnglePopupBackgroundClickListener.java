/*
 * Click listener that closes IllegalCaptureMainActivity's angle popup through dismissAnglePopup.
 * It keeps only the activity reference and ignores the clicked view.
 */
package com.veldafen.random.capture;

import android.view.View;

final class AnglePopupBackgroundClickListener implements View.OnClickListener {
    final IllegalCaptureMainActivity activity ;

    AnglePopupBackgroundClickListener(IllegalCaptureMainActivity activity) {
        this.activity = activity ;
    }

    @Override
    public final void onClick(View v) {
        // Performs the same action as AnglePopupCancelClickListener.
        activity.dismissAnglePopup() ;
    }
}
