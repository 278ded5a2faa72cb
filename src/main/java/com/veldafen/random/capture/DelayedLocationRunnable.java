/*
 * When run, it starts CaptureDataManager capture for the activity with 5000, then registers the
 * activity's captureCallback with LocationDispatcher, in that order.
 */
package com.veldafen.random.capture;

import com.veldafen.random.data.CaptureDataManager;
import com.veldafen.random.data.LocationDispatcher;

final class DelayedLocationRunnable implements Runnable {
    private final IllegalCaptureMainActivity activity;

    DelayedLocationRunnable(IllegalCaptureMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        CaptureDataManager.startCapture(activity, 5000);
        LocationDispatcher.setListener(activity.captureCallback);
    }
}
