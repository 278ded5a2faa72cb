package com.veldafen.random.capture;

import android.view.View;

final class ShowPanelClickListener implements View.OnClickListener {

    final MapActivity activity;

    ShowPanelClickListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Counterpart of ZoomOutClickListener, which passes false.
        activity.adjustZoom(true);
    }
}
