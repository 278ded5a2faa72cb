/*
 * Feeds each location fix into MapActivity. It picks up the address, asking for a reverse geocode
 * when a non-network fix has none. It then updates the map's my-location data, centres the map
 * once when autoLocate is set, and stores the coordinates. Every fifth fix with positive
 * coordinates triggers locateAndSearch(false).
 */
package com.veldafen.random.capture;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.veldafen.random.data.LocationListener;
import com.veldafen.random.util.Utility;

/* default */final class MapLocationListener implements LocationListener {

    final MapActivity activity;

    MapLocationListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCoordinates(double latitude, double longitude) {
    }
    
    
    @Override
    public final void onLocation(BDLocation location) {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        String address;
        // 161: network location
        if (location.getLocType() == 161) {
            Utility.noOp();
            address = location.getAddrStr();
            String addressLog = "onLocationChangennn address = " + address;
            Utility.noOp();
        } else {
            Utility.noOp();
            address = location.getAddrStr();
            String addressLog = "onLocationChangeggg address = " + address;
            Utility.noOp();
            // Only this branch asks for a reverse geocode, so a network fix with no address keeps
            // it empty.
            if (Utility.isEmpty(address)) {
                LatLng ptCenter = new LatLng(latitude, longitude);
                // 反Geo搜索
                MapActivity.geoCoder.reverseGeoCode((new ReverseGeoCodeOption()).location(ptCenter));
            }
        }

        MyLocationData.Builder locBuilder = new MyLocationData.Builder();
        locBuilder.latitude(latitude);
        locBuilder.longitude(longitude);
        locBuilder.accuracy(location.getRadius());
        locBuilder.direction(location.getDirection());
        activity.myLocationData = locBuilder.build();
        activity.baiduMap.setMyLocationData(activity.myLocationData);
        if (activity.autoLocate) {
            LatLng point = new LatLng(latitude, longitude);
            activity.statusUpdate = MapStatusUpdateFactory.newLatLng(point);
            activity.baiduMap.animateMapStatus(activity.statusUpdate);
            // autoLocate is cleared after one animation, so later fixes do not re-centre the map
            // until a reset click sets it again.
            activity.autoLocate = false;
        }

        String addressLog = "onLocationChange1 address = " + address;
        Utility.noOp();

        // An empty address keeps the previous districtName, which MyLocationClickListener shows in
        // its info window.
        if (!Utility.isEmpty(address)) {
            activity.districtName = address;
        }

        String coordinateLog = "onCooordinateChange1 latitude = " + latitude
                + " longitude = " + longitude;
        Utility.noOp();

        // Only fixes with both values above zero count, so a 0,0 fix is ignored here.
        if (latitude > 0.0d && longitude > 0.0d) {
            // stationName is longitude first, for example "116.4,39.9" for latitude 39.9 and
            // longitude 116.4.
            activity.stationName = String.valueOf(longitude) + ","
                    + String.valueOf(latitude);
            activity.latitude = latitude;
            activity.longitude = longitude;
            activity.fixCount++;
            // fixCount counts accepted fixes, so the search runs on the 5th, 10th, 15th and so on.
            if (activity.fixCount % 5 == 0) {
                activity.locateAndSearch(false);
            }
        }
    }

    @Override
    public final void onAddress(String val) {
    }
}
