/*
 * Click handler that clears pendingFlag, hides any info window and refreshes the location with
 * autoLocate on, so the next fix re-centres the map.
 */
package com.veldafen.random.capture;

import android.view.View;

/* default */final class ResetLocationClickListener implements
        View.OnClickListener {

    final MapActivity activity;

    ResetLocationClickListener(MapActivity activity) {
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
