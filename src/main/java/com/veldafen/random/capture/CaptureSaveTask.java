/*
 * Runs only when the activity's photo file exists. It stamps the photo with the server-adjusted
 * time and saves a capture record through Utility, then adds a matching record to the settings
 * store and notifies the activity through onLocationSaved. Exceptions are logged, and an
 * OutOfMemoryError is swallowed so the run ends quietly.
 */
package com.veldafen.random.capture;

import android.view.Display;

import com.veldafen.random.util.Utility;

import java.io.File;

final class CaptureSaveTask
  implements Runnable
{
  final ReportActivity activity;

  CaptureSaveTask(ReportActivity activity)
  {
    this.activity = activity;
  }

  public final void run()
  {
    try
    {
      if (new File(this.activity.photoPath).exists())
      {
        // The session's server offset is added to the device clock so the record time follows
        // server time. The millisecond value is then divided by 1000 before formatting.
        long time_offset = this.activity.userSession.getServerTimeOffset();
        long currentTime = System.currentTimeMillis() + time_offset;
        String _time_offset = String.valueOf(currentTime);
        String time = Utility.formatUnixSeconds((Long.valueOf(_time_offset) / 1000L));
        Display display = this.activity.getWindowManager().getDefaultDisplay();
        Utility.saveCaptureRecord(this.activity, display.getWidth(), display.getHeight(), this.activity.photoPath, new StringBuilder(String.valueOf(this.activity.getString(R.string.detail_address))).append(this.activity.defaultLocation).toString(), new StringBuilder(String.valueOf(this.activity.getString(R.string.detail_time))).append(time).toString(), new StringBuilder(String.valueOf(this.activity.getString(R.string.detail_gps))).append(this.activity.defaultContact).toString());
        String desc = "";
        this.activity.settingsStore.addRecord(this.activity.photoPath, this.activity.defaultContact, this.activity.defaultLocation, desc, desc, 1, 0, 0, currentTime, 0L);
        ReportActivity.onLocationSaved(this.activity, this.activity.photoPath);
      }
    }
    catch (Exception e)
    {
      Utility.logException(e);
    }
    catch (OutOfMemoryError error)
    {
      Utility.noOp();
    }
  }
}
