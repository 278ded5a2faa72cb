package com.veldafen.random.data;

import com.baidu.location.BDLocation;

/**
 * Receives raw coordinates, a full BDLocation, or an address string.
 */
public abstract interface LocationListener
{
  public abstract void onCoordinates(double paramDouble1, double paramDouble2);
  public abstract void onLocation(BDLocation paramBDLocation);
  public abstract void onAddress(String paramString);
}
