/*
 * Reacts when the old captures of one angle have been cleared. Codes 0, 1 and 2 send 111, 112 and
 * 113, and then 116 is always sent with a notice naming that angle's location. Progress updates
 * are ignored.
 */
package com.veldafen.random.capture;

import com.veldafen.random.data.StateListener;

final class ClearOptionListener implements StateListener {

    final IllegalCaptureMainActivity activity;

    ClearOptionListener(final IllegalCaptureMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgress(final int code) {
    }

    @Override
    public final void onComplete(final int code) {
        // Any other code sends only 116, and its text stays the empty string.
        String message = "";
        if (code == 0) {
            this.activity.sendHandlerMessage(111, null);
            // clear_old_capture_str is a format string whose argument is the angle's location
            // name.
            message = String.format(this.activity.getString(R.string.clear_old_capture_str),
                    activity.getString(R.string.positive_close_location));
        } else if (code == 1) {
            this.activity.sendHandlerMessage(112, null);
            message = String.format(this.activity.getString(R.string.clear_old_capture_str),
                    activity.getString(R.string.positive_all_location));
        } else if (code == 2) {
            this.activity.sendHandlerMessage(113, null);
            message = String.format(this.activity.getString(R.string.clear_old_capture_str),
                    activity.getString(R.string.back_all_location));
        }
        this.activity.sendHandlerMessage(116, message);
    }
}
