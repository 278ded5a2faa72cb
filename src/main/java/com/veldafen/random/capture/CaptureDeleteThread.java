/*
 * Background thread that runs deleteSelectedItems off the UI thread. Handler messages 210 and 211
 * mark the start and end of the work, so the activity can react to both.
 */
package com.veldafen.random.capture;

final class CaptureDeleteThread extends Thread {

    final IllegalCaptureMainActivity activity;

    /**
     * Passed unchanged to deleteSelectedItems. The constructor always overwrites the false
     * default.
     */
    boolean refresh = false;

    CaptureDeleteThread(final IllegalCaptureMainActivity activity, final boolean refresh) {
        this.activity = activity;
        this.refresh = refresh;
    }

    /**
     * Message 210 goes out before processing and 211 after it. Both are sent from this background
     * thread.
     */
    public final void run() {
        super.run();
        this.activity.sendHandlerMessage(210, null);
        this.activity.deleteSelectedItems(refresh);
        this.activity.sendHandlerMessage(211, null);
    }
}
