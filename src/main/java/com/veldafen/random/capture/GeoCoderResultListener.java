/*
 * Baidu geocoder callback that stores the reverse-geocoded address in the map activity's
 * districtName; forward geocode results are ignored.
 */
package com.veldafen.random.capture;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.veldafen.random.util.Utility;

final class GeoCoderResultListener implements OnGetGeoCoderResultListener {

    final MapActivity activity;
    GeoCoderResultListener(MapActivity activity) {
        this.activity =activity;
    }
    @Override
    public final void onGetGeoCodeResult(GeoCodeResult result) {
    }

    @Override
    public final void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        if(result != null && result.error == SearchResult.ERRORNO.NO_ERROR){
            String logText = "onLocationChange callback = " + result.getAddress();
            Utility.noOp();
            // An empty address keeps the previous districtName rather than clearing it.
            if(!Utility.isEmpty(result.getAddress())){
                activity.districtName = result.getAddress();
            }
        }else{
            // On a null result or any error code, districtName is left unchanged and the built
            // text only goes to Utility.noOp.
            String logText = "error str = " + (result == null ? null : result.error);
            Utility.noOp();
        }

    }

}
