/*
 * Confirm-button listener that starts a CaptureDeleteThread for the selected captures and then
 * closes the dialog at once. It does not wait for the thread, so the work continues after the
 * dialog is gone.
 */
package com.veldafen.random.capture;

import android.content.DialogInterface;

final class CaptureDeleteConfirmListener implements DialogInterface.OnClickListener {
    private final IllegalCaptureMainActivity activity;

    CaptureDeleteConfirmListener(IllegalCaptureMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // deleteSync is read at click time, so the worker gets the latest checkbox state.
        new CaptureDeleteThread(activity, activity.deleteSync).start();
        dialog.dismiss();
    }
}
