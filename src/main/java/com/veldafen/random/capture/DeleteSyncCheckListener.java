/*
 * Checkbox listener for the capture screen's delete option. The flag it writes lives on the
 * activity, so it outlasts the dialog and is read only when the confirm button is pressed.
 */
package com.veldafen.random.capture;

import android.widget.CompoundButton;

final class DeleteSyncCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final IllegalCaptureMainActivity activity;

    DeleteSyncCheckListener(IllegalCaptureMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Mirrors the checkbox into deleteSync, which CaptureDeleteConfirmListener hands to the
        // processing thread.
        if (isChecked) {
            activity.deleteSync = true;
        } else {
            activity.deleteSync = false;
        }
    }
}
