package com.veldafen.random.capture;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
    final IllegalCaptureMainActivity activity ;

    RefreshClickListener(IllegalCaptureMainActivity activity) {
        this.activity = activity ;
    }

    @Override
    public final void onClick(View v) {
        // Performs the same action as ResetClickListener.
        activity.dismissAnglePopup() ;
    }
}
