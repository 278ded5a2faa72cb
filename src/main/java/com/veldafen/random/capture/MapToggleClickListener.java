package com.veldafen.random.capture;

import android.view.View;

/* default */final class MapToggleClickListener implements
        View.OnClickListener {

    final MapActivity activity;

    MapToggleClickListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {

        // Counterpart of SetFlagFalseClickListener, which passes false.
        activity.returnResult(true);
    }
}
