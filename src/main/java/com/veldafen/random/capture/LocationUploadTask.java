/*
 * Asks the activity's user data to upload the location only when the network is connected and the
 * session holds no location info yet. Failures are printed and logged.
 */
package com.veldafen.random.capture;

import com.veldafen.random.util.Utility;

final class LocationUploadTask
  implements Runnable
{
  final ReportActivity activity;

  LocationUploadTask(ReportActivity activity)
  {
    this.activity = activity;
  }

  public final void run()
  {
    try
    {
      if ((Utility.isNetworkConnected(this.activity)) && (Utility.isEmpty(this.activity.userSession.getLocationInfo())))
      {
        this.activity.userData.uploadLocation();
        return ;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      Utility.logException(e);
    }
  }
}
