/*
 * Receives dispatched location updates and keeps the report activity's default location text and
 * coordinate string current; raw fixes are ignored.
 */
package com.veldafen.random.capture;

import com.baidu.location.BDLocation;
import com.veldafen.random.data.LocationListener;
import com.veldafen.random.util.Utility;

final class ReportLocationCallback
  implements LocationListener
{
  final ReportActivity owner;

  ReportLocationCallback(ReportActivity activity)
  {
    this.owner = activity;
  }

  @Override
  public final void onAddress(String address)
  {
    // An empty address leaves the previous default in place.
    if (!Utility.isEmpty(address))
      this.owner.defaultLocation = address;
  }

  /**
   * Coordinates are stored only when both are above zero. For example, 30.5 and 114.3 give
   * "114.3,30.5".
   */
  @Override
  public final void onCoordinates(double latitude, double longitude)
  {
    // stored as "longitude,latitude"
    if ((latitude > 0.0D) && (longitude > 0.0D))
      this.owner.defaultContact = new StringBuilder(String.valueOf(String.valueOf(longitude))).append(",").append(String.valueOf(latitude)).toString();
  }

  @Override
  public final void onLocation(BDLocation location)
  {
  }
}
