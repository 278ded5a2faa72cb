/*
 * Runnable that, on a network connection, asks userData to fetch a time list when captureStore
 * returns an empty one, then posts message 216 through the activity.
 */
package com.veldafen.random.capture;

import com.veldafen.random.util.Utility;

final class TimeListLoadRunnable implements Runnable {

    final IllegalCaptureMainActivity activity;

    TimeListLoadRunnable(final IllegalCaptureMainActivity activity) {
        this.activity = activity;
    }

    /**
     * Does nothing without a network. A fingerprint is requested only when none is stored. Any
     * exception is logged and swallowed, and 216 is then skipped.
     */
    public final void run() {
        try {
            if (Utility.isNetworkConnected(this.activity)) {
                String timeList = this.activity.captureStore.getTimeList(this.activity);
                if (Utility.isEmpty(timeList)) {
                    // Fetched only when the stored list is empty, so an existing list is not
                    // requested again.
                    this.activity.userData.fetchTimeList();
                }

                // Sent whether or not a fetch happened, so the receiver runs in both the stored
                // and the freshly fetched case.
                activity.sendHandlerMessage(216, null);
            }
        } catch (Exception e) {
            Utility.logException(e);
        }
    }
}
