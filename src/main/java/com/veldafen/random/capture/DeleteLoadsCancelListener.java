/*
 * Negative-button listener used by UsualLoadSelect that only cancels its dialog. No load is
 * deleted, and the current selection and mode stay as they were.
 */
package com.veldafen.random.capture;

import android.content.DialogInterface;

final class DeleteLoadsCancelListener implements DialogInterface.OnClickListener {
    final UsualLoadSelect activity;
    /**
     * 构造函数
     */
    DeleteLoadsCancelListener(UsualLoadSelect activity) {
        this.activity = activity;
    }

    /**
     * Only cancels the dialog; the activity reference is not used.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
