/*
 * Dialog button listener that closes the dialog and records the automatic Wi-Fi preference. It
 * then uploads the list captured at construction through IllegalCaptureMainActivity.uploadFiles.
 */
package com.veldafen.random.capture;

import android.content.DialogInterface;

import java.util.ArrayList;

final class WaitWifiUploadListener implements DialogInterface.OnClickListener {
    /**
     * Kept as the same reference the caller passed, raw and unchecked, so changes made to that
     * list before the click are what gets uploaded.
     */
    private final ArrayList list;
    final IllegalCaptureMainActivity activity;

    WaitWifiUploadListener(IllegalCaptureMainActivity activity, ArrayList params) {
        this.activity = activity;
        list = params;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Marks the confirmation before the upload starts. It passes 1 as the last argument where
        // ContinueUploadListener passes 2.
        activity.preferences.setAutoWifi(true);
        activity.uploadFiles(list, 0, 1);
    }
}
