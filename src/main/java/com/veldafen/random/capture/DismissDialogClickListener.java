/*
 * Dialog button handler that dismisses the dialog it was clicked in, whichever button was pressed.
 */
package com.veldafen.random.capture;

import android.content.DialogInterface;

/* default */final class DismissDialogClickListener implements DialogInterface.OnClickListener {

    final MapActivity activity;

    DismissDialogClickListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
