package com.veldafen.random.capture;

import android.content.DialogInterface;

final class UploadConfirmListener implements DialogInterface.OnClickListener {
    private final IllegalCaptureMainActivity activity;

    UploadConfirmListener(IllegalCaptureMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // deleteSync is read at click time, so the worker gets the latest checkbox state.
        ProcessCaptureThread pThread = new ProcessCaptureThread(activity, activity.deleteSync);
        pThread.start();
        dialog.dismiss();
    }
}
