/*
 * Shows an info window at the stored location with the district name, or a location-unknown text
 * when no district is known.
 */
package com.veldafen.random.capture;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.model.LatLng;
import com.veldafen.random.util.Utility;

final class MyLocationClickListener implements BaiduMap.OnMyLocationClickListener {

    final MapActivity activity;

    MyLocationClickListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMyLocationClick() {
        activity.popupBarText.setText(!Utility.isEmpty(activity.districtName)
                ? activity.districtName : activity.getString(R.string.location_unknown));
        // Reads myLocationData, so MapLocationListener must have stored at least one fix first.
        LatLng ll = new LatLng(activity.myLocationData.latitude,
                activity.myLocationData.longitude);
        InfoWindow infoWindow = new InfoWindow(activity.popupBarText, ll, -42);
        activity.baiduMap.showInfoWindow(infoWindow);
        return true;
    }
}
