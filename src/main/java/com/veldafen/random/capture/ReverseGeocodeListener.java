/*
 * Receives geocoder results and ignores forward-geocode results. A reverse-geocode result is used
 * only when it is non-null, has no error and carries a non-empty address. Its coordinates and then
 * its address go to LocationDispatcher, the reverse of the order LocationReceiver uses.
 */
package com.veldafen.random.capture;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.veldafen.random.data.LocationDispatcher;
import com.veldafen.random.util.Utility;

final class ReverseGeocodeListener
  implements OnGetGeoCoderResultListener
{
  final RandomCapture owner;

  ReverseGeocodeListener(RandomCapture capture)
  {
    this.owner = capture;
  }

  @Override
  public final void onGetGeoCodeResult(GeoCodeResult result)
  {
  }

  @Override
  public final void onGetReverseGeoCodeResult(ReverseGeoCodeResult result)
  {
    // Any failed or address-less result returns here before anything is sent to
    // LocationDispatcher.
    if ((result == null) || (result.error != SearchResult.ERRORNO.NO_ERROR) || (Utility.isEmpty(result.getAddress())))
      return;
    LatLng latLng = result.getLocation();
    StringBuilder locationMessage = new StringBuilder("经度").append(latLng.latitude).append("  纬度").append(latLng.longitude).append("  地址").append(result.getAddress());
    Utility.noOp();
    LocationDispatcher.notifyCoordinates(latLng.latitude, latLng.longitude);
    LocationDispatcher.notifyAddress(result.getAddress());
  }
}
