/*
 * Dismisses the dialog whose button was pressed, whichever button it was, and changes nothing in
 * the stored activity.
 */
package com.veldafen.random.capture;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnClickListener {
    final IllegalCaptureMainActivity activity;

    CancelListener(IllegalCaptureMainActivity activity){
        this.activity = activity ;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
