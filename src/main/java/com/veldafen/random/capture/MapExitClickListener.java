/*
 * Click listener in MapActivity that calls returnResult with true. returnResult decides what is
 * sent back to the caller.
 */
package com.veldafen.random.capture;

import android.view.View;

/* default */final class MapExitClickListener implements
        View.OnClickListener {

    final MapActivity activity;

    MapExitClickListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {

        // Counterpart of MapFinishClickListener, which passes false.
        activity.returnResult(true);
    }
}
