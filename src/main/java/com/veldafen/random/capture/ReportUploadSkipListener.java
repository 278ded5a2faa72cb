/*
 * Dismisses the dialog, turns on the session's auto-Wi-Fi setting, and uploads the captured files
 * with mode 1, the mode also used when the upload is already confirmed.
 */
package com.veldafen.random.capture;

import android.content.DialogInterface;

import java.util.ArrayList;

final class ReportUploadSkipListener
  implements DialogInterface.OnClickListener
{
  final ReportActivity owner;
  private final ArrayList files;

  ReportUploadSkipListener(ReportActivity activity, ArrayList files)
  {
    this.owner = activity;
    this.files = files;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    this.owner.userSession.setAutoWifi(true);
    this.owner.uploadFiles(this.files, 1);
  }
}
