/*
 * Map status listener that refreshes the zoom buttons on every status change while the map moves.
 * The start and finish callbacks do nothing.
 */
package com.veldafen.random.capture;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;

final class MapStatusChangeListener implements BaiduMap.OnMapStatusChangeListener {

    final MapActivity activity;

    MapStatusChangeListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public final void onMapStatusChangeFinish(MapStatus mapStatus) {

    }

    @Override
    public final void onMapStatusChange(MapStatus mapStatus) {
        activity.updateZoomButtons();
    }
}
