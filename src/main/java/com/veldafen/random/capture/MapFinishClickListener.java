/*
 * Click listener in MapActivity that calls returnResult with false. returnResult decides what is
 * sent back to the caller.
 */
package com.veldafen.random.capture;

import android.view.View;

/* default */final class MapFinishClickListener implements View.OnClickListener {

    final MapActivity activity;

    MapFinishClickListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {

        // Counterpart of MapExitClickListener, which passes true.
        activity.returnResult(false);
    }
}
