/*
 * Closes any open info window whenever the map is touched, and skips the call while baiduMap is
 * null.
 */
package com.veldafen.random.capture;

import android.view.MotionEvent;

import com.baidu.mapapi.map.BaiduMap;

final class MapTouchListener implements BaiduMap.OnMapTouchListener {

    final MapActivity activity;

    MapTouchListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTouch(MotionEvent event) {
        if (activity.baiduMap != null)
            activity.baiduMap.hideInfoWindow();
    }

}
