/*
 * Button listener that zooms MapActivity in by making one adjustZoom(true) call per click; it
 * holds only the activity.
 */
package com.veldafen.random.capture;

import android.view.View;

final class ZoomInClickListener implements View.OnClickListener {

    final MapActivity activity;

    ZoomInClickListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Counterpart of ZoomOutClickListener, which passes false.
        activity.adjustZoom(true);
    }
}
