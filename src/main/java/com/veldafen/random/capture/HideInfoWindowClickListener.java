/*
 * View click handler that hides the map's info window. It does nothing while the activity's
 * baiduMap is still null.
 */
package com.veldafen.random.capture;

import android.view.View;

/* default */final class HideInfoWindowClickListener implements
        View.OnClickListener {

    final MapActivity activity;

    HideInfoWindowClickListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.baiduMap != null)
            activity.baiduMap.hideInfoWindow();
    }
}
