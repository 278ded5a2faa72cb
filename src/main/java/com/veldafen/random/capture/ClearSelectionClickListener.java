/*
 * Re-centres on the user's position. It sets autoLocate so the next fix animates the map, clears
 * pendingFlag, hides any info window and refreshes the location.
 */
package com.veldafen.random.capture;

import android.view.View;

/* default */final class ClearSelectionClickListener implements
        View.OnClickListener {

    final MapActivity activity;

    ClearSelectionClickListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {

        activity.autoLocate = true;
        activity.pendingFlag = false;
        if (activity.baiduMap != null) {
            activity.baiduMap.hideInfoWindow();
        }
        activity.refreshLocation();
    }
}
