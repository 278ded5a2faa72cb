package com.veldafen.random.capture;

import android.view.View;

final class WelcomePopupConfirmClickListener implements View.OnClickListener {
    private final boolean checked;
    final IllegalCaptureMainActivity activity;

    WelcomePopupConfirmClickListener(IllegalCaptureMainActivity activity, boolean isChecked) {
        this.activity = activity;
        checked = isChecked;
    }

    @Override
    public final void onClick(View v) {
        // checked is fixed at construction, so every click applies the same state; the toggle view
        // is refreshed afterwards.
        if (checked) {
            activity.preferences.setFirstUseDriver();
        } else {
            activity.preferences.setFirstUseCapture();
        }
        activity.dismissWelcomePopup();
    }
}
