/*
 * Handles each fix from the location SDK. It decides whether the fix is usable, and asks for a
 * reverse geocode when a GPS fix has no address. It then sends the address, coordinates and raw
 * fix through LocationDispatcher and saves the coordinates and fix time in RandomCapture.settings.
 * The saved time gates later network fixes.
 */
package com.veldafen.random.capture;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.veldafen.random.data.LocationDispatcher;
import com.veldafen.random.util.Utility;

final class LocationReceiver
  implements BDLocationListener
{
  private final Context context;

  LocationReceiver(Context context)
  {
    this.context = context;
  }

  @Override
  public final void onReceiveLocation(BDLocation location)
  {
    if (location == null)
    {
      // A null fix restarts the client and requests a new one; nothing is dispatched or stored.
      RandomCapture.locationClient.start();
      RandomCapture.locationClient.requestLocation();
      return;
    }
    boolean located = true;
    double latitude = location.getLatitude();
    double longitude = location.getLongitude();
    String typeMessage = "location.getLocType() = " + location.getLocType();
    Utility.noOp();
    // 161: network location result
    if (location.getLocType() == 161)
    {
      // Drops a network fix that comes soon after the last saved fix time. For example, a saved
      // time of 5000 and a current time of 5800 give a gap of 800, which is at most 1000, so the
      // method returns without updating anything.
      if (Utility.getCurrentTime(this.context) - RandomCapture.settings.getCurrentGpsTime() <= 1000L)
      {
        Utility.noOp();
        return;
      }
      // With no network connection the network fix is rejected.
      if (Utility.isNetworkConnected(this.context))
      {
        Utility.noOp();
        String addressMessage = "onLocationChangennn address = " + location.getAddrStr();
        Utility.noOp();
      }
      else
      {
        located = false;
      }
    }
    // 61: GPS location result, which may come without an address
    else if (location.getLocType() == 61)
    {
      Utility.noOp();
      String address = location.getAddrStr();
      String addressMessage = "onLocationChangeggg address = " + address;
      Utility.noOp();
      // The geocode answer arrives later through the geocoder's listener. This fix stays accepted
      // and is still dispatched and stored below.
      if (Utility.isEmpty(address))
      {
        StringBuilder coordinatesMessage = new StringBuilder("经度").append(latitude).append("  纬度").append(longitude);
        Utility.noOp();
        LatLng latLng = new LatLng(latitude, longitude);
        RandomCapture.geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
      }
    }
    else
    {
      // Any other result type is rejected.
      located = false;
    }
    if (!located)
      return;
    // Address and coordinate notifications are sent only when the fix carries an address. The raw
    // fix and the saved values are updated either way.
    if (!Utility.isEmpty(location.getAddrStr()))
    {
      StringBuilder locationMessage = new StringBuilder("经度").append(latitude).append("  纬度").append(longitude).append("  地址").append(location.getAddrStr());
      Utility.noOp();
      LocationDispatcher.notifyAddress(location.getAddrStr());
      LocationDispatcher.notifyCoordinates(latitude, longitude);
    }
    LocationDispatcher.notifyLocation(location);
    RandomCapture.settings.setCurrentLac(String.valueOf(latitude));
    RandomCapture.settings.setCurrentLon(String.valueOf(longitude));
    // This is the time the 1000 check compares against on the next network fix.
    RandomCapture.settings.setCurrentGpsTime(Utility.getCurrentTime(this.context));
  }
}
