/*
 * Click listener for the welcome popup's confirm button. It stores the matching first-use flag in
 * the preferences, then has the activity dismiss the popup. It behaves exactly like
 * WelcomePopupBackgroundClickListener, so both ways out of the popup leave the same state.
 */
package com.veldafen.random.capture;

import android.view.View;

final class WelcomePopupConfirmClickListener implements View.OnClickListener {
    private final boolean video;
    final IllegalCaptureMainActivity activity;

    WelcomePopupConfirmClickListener(IllegalCaptureMainActivity activity, boolean video) {
        this.activity = activity;
        this.video = video;
    }

    @Override
    public final void onClick(View v) {
        // video is fixed at construction: the video page's popup marks the driver guide as seen,
        // the photo page's the capture guide.
        if (video) {
            activity.preferences.setFirstUseDriver();
        } else {
            activity.preferences.setFirstUseCapture();
        }
        activity.dismissWelcomePopup();
    }
}
