/*
 * Static hub that passes location updates to at most one registered LocationListener; each notify
 * method does nothing while no listener is set.
 */
package com.veldafen.random.data;

import com.baidu.location.BDLocation;

public final class LocationDispatcher
{
  static LocationListener listener;
  
  public static void clearListener()
  {
    listener = null;
  }
  
  public static void notifyCoordinates(double latitude, double longitude)
  {
    if (listener != null) {
      listener.onCoordinates(latitude, longitude);
    }
  }
  
  public static void notifyLocation(BDLocation location)
  {
    if (listener != null) {
      listener.onLocation(location);
    }
  }
  
  public static void setListener(LocationListener locationListener)
  {
    // Setting a listener replaces any earlier one, and the static field keeps it reachable until
    // clearListener is called.
    listener = locationListener;
  }
public static void notifyAddress(String address){
    if(listener != null){
    	listener.onAddress(address);
    }
}
}
