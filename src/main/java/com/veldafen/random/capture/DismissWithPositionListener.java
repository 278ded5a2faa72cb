/*
 * Dismisses the dialog, then calls clearPaths with the position captured at construction,
 * whichever button was pressed. Its steps match DismissWithIndexListener.
 */
package com.veldafen.random.capture;

import android.content.DialogInterface;

final class DismissWithPositionListener implements DialogInterface.OnClickListener {
    private final int position;
    final IllegalCaptureMainActivity activity;

    DismissWithPositionListener(IllegalCaptureMainActivity activity, int p) {
        this.activity = activity;
        position = p;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.clearPaths(position);
    }
}
