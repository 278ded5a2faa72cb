/*
 * Turns a marker tap into the current selection. The marker's title becomes the sub load, and its
 * main load is looked up from that street. The info window, map centre and text views are then
 * updated to match.
 */
package com.veldafen.random.capture;

import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

/* default */final class MarkerClickListener implements BaiduMap.OnMarkerClickListener {

    final MapActivity activity;

    MarkerClickListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        // The listener returns false only for a null marker, and true once the selection is
        // applied.
        boolean result = false;
        if (marker != null) {
            activity.subLoadName = marker.getTitle();

            LatLng ll = marker.getPosition();
            activity.popupBarText.setText(activity.subLoadName);
            InfoWindow infoWindow;
            infoWindow = new InfoWindow(activity.popupBarText, ll, -54);
            activity.baiduMap.showInfoWindow(infoWindow);

            activity.statusUpdate = MapStatusUpdateFactory.newLatLng(ll);
            activity.baiduMap.animateMapStatus(activity.statusUpdate);

            activity.mainLoadName = activity.findMainLoadByStreet(activity.subLoadName);
            activity.selectMainLoadText.setText(activity.mainLoadName);

            activity.relocationText.setText(activity.subLoadName);
            // hasSelection keeps a later empty location result in MapActivityHandler from clearing
            // this main load.
            activity.hasSelection = true;
            activity.refreshTimePeriod();
            activity.mainLoadText.setText(String.format(activity.getString(R.string.main_load_format),
                    activity.mainLoadName));
            activity.subLoadText.setText(String.format(activity.getString(R.string.new_sub_load),
                    activity.subLoadName));
            activity.subLoadText.setVisibility(View.VISIBLE);
            // Status 10 is shown only when hasAllSelections holds for the new main and sub load.
            if (activity.hasAllSelections()) {
                activity.updateStatusView(10);
            }
            result = true;
        }
        return result;
    }
}
