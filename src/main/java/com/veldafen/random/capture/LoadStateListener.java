/*
 * State callback for MapActivity. Every progress report starts a fresh locateAndSearch(true),
 * while completion is ignored.
 */
package com.veldafen.random.capture;

import com.veldafen.random.data.StateListener;
import com.veldafen.random.util.Utility;

/* default */final class LoadStateListener implements StateListener {

    final MapActivity activity;

    LoadStateListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgress(int progress) {
        Utility.noOp();
        activity.locateAndSearch(true);

    }

    @Override
    public final void onComplete(int progress) {
    }
}
