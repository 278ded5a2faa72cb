/*
 * Callbacks that LocationDispatcher invokes with coordinates, a BDLocation result or an address
 * string.
 */
package com.veldafen.random.data;

import com.baidu.location.BDLocation;

public abstract interface LocationListener
{
  public abstract void onCoordinates(double latitude, double longitude);
  public abstract void onLocation(BDLocation location);
  public abstract void onAddress(String address);
}
