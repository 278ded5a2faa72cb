/*
 * Closes the dialog, then clears the activity's row at the index fixed at construction. This
 * happens for any button, since the which argument is ignored.
 */
package com.veldafen.random.capture;

import android.content.DialogInterface;

final class DismissWithIndexListener implements DialogInterface.OnClickListener {
    private final int index;
    final IllegalCaptureMainActivity activity;

    DismissWithIndexListener(IllegalCaptureMainActivity activity, int position) {
        this.activity = activity;
        index = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.clearPaths(index);
    }
}
