/*
 * Closes the dialog whose button was pressed and changes no state in the activity.
 */
package com.veldafen.random.capture;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
    private final IllegalCaptureMainActivity activity;

    DismissListener(IllegalCaptureMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
