/*
 * Button listener that zooms MapActivity out by making one adjustZoom(false) call per click; it
 * holds only the activity.
 */
package com.veldafen.random.capture;

import android.view.View;

final class ZoomOutClickListener implements View.OnClickListener {

    final MapActivity activity;

    ZoomOutClickListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Counterpart of ZoomInClickListener, which passes true.
        activity.adjustZoom(false);
    }

}
