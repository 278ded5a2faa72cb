/*
 * Posted by CaptureHandler on code 206. It starts a sync with the activity's current angleIndex,
 * then resets that index.
 */
package com.veldafen.random.capture;

final class StartCaptureTask implements Runnable {
    private final CaptureHandler handler;

    StartCaptureTask(CaptureHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        handler.activity.startSyncTask(true, handler.activity.angleIndex);
        handler.activity.resetAngleIndex();
    }
}
