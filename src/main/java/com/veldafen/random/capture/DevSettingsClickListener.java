/*
 * Opens the system developer-options screen from a dialog button, and opens the general settings
 * screen when no activity handles the first action.
 */
package com.veldafen.random.capture;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;

final class DevSettingsClickListener
  implements DialogInterface.OnClickListener
{
  final RandomCaptureActivity owner;

  DevSettingsClickListener(RandomCaptureActivity activity)
  {
    this.owner = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    Intent intent = new Intent();
    intent.setAction("android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
    intent.setFlags(268435456);
    try
    {
      this.owner.startActivity(intent);
      return;
    }
    catch (ActivityNotFoundException notFoundException)
    {
      // fall back to the general settings screen
      intent.setAction("android.settings.SETTINGS");
      // Any exception from this second attempt is caught and ignored, so the click then ends
      // without opening anything.
      try
      {
        this.owner.startActivity(intent);
        return;
      }
      catch (Exception exception)
      {
      }
    }
  }
}
