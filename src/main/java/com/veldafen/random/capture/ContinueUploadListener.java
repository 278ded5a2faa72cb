/*
 * Dialog button listener for the capture screen. When pressed, it closes its own dialog, shows a
 * new upload dialog built with the last argument true, and starts uploading the given items. The
 * mode, items and paths are fixed when the listener is created.
 */
package com.veldafen.random.capture;

import android.content.DialogInterface;

import java.util.ArrayList;

final class ContinueUploadListener implements DialogInterface.OnClickListener {
    private final int mode;
    private final ArrayList list;
    private final String path;
    final IllegalCaptureMainActivity activity;

    ContinueUploadListener(IllegalCaptureMainActivity activity, int captureMode, ArrayList items, String paths) {
        this.activity = activity;
        mode = captureMode;
        list = items;
        path = paths;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Mode 0 stores the dialog as photoUploadDialog and passes 0 to uploadFiles. Any other
        // mode uses videoUploadDialog and passes 4. The dialog is shown before the upload call.
        if (mode == 0) {
            // The new dialog replaces the stored reference, so later dismiss calls reach this
            // dialog and not the one closed above.
            activity.photoUploadDialog = activity.createUploadDialog(activity, mode, list, path, true);
            activity.photoUploadDialog.show();
        } else {
            activity.videoUploadDialog = activity.createUploadDialog(activity, mode, list, path, true);
            activity.videoUploadDialog.show();
        }
        if (mode == 0) {
            // Both branches pass 2 as the last argument to uploadFiles.
            activity.uploadFiles(list, 0, 2);
        } else {
            activity.uploadFiles(list, 4, 2);
        }
    }
}
