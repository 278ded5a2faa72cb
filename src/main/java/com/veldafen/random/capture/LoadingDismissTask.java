/*
 * Runnable that reaches the activity through the handler's activity field and calls
 * dismissLoading. Posting it with a delay is what makes the close happen later.
 */
package com.veldafen.random.capture;

/**
 * Posted three seconds after a successful report to close the progress dialog.
 */
final class LoadingDismissTask implements Runnable {
    private final CaptureHandler handler;

    LoadingDismissTask(CaptureHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        handler.activity.dismissLoading();
    }
}
