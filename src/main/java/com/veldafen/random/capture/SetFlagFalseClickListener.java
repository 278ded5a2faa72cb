package com.veldafen.random.capture;

import android.view.View;

/* default */final class SetFlagFalseClickListener implements View.OnClickListener {

    final MapActivity activity;

    SetFlagFalseClickListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {

        // Counterpart of MapToggleClickListener, which passes true.
        activity.returnResult(false);
    }
}
