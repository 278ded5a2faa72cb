/*
 * Dialog button handler that opens the system location source settings with request code 101, so
 * the result returns to the activity's onActivityResult.
 */
package com.veldafen.random.capture;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;

/* default */final class LocationSettingsClickListener implements DialogInterface.OnClickListener {

    final MapActivity activity;

    LocationSettingsClickListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
        try {
            activity.startActivityForResult(intent, 101);
        } catch (ActivityNotFoundException e) {
            // fall back to the general settings screen
            intent.setAction("android.settings.SETTINGS");
            try {
                // Both launches use request code 101, so the result cannot show which settings
                // screen was opened.
                activity.startActivityForResult(intent, 101);
            } catch (Exception e2) {
            }
        }
    }
}
