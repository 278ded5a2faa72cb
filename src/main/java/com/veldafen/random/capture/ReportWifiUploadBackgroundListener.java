/*
 * Dialog listener for ReportActivity that ignores which button was pressed and simply closes the
 * dialog, leaving any upload state alone.
 */
package com.veldafen.random.capture;

import android.content.DialogInterface;

/**
 * Dialog button that only closes its dialog. The owner reference is never read.
 */
final class ReportWifiUploadBackgroundListener
  implements DialogInterface.OnClickListener
{
  final ReportActivity owner;

  ReportWifiUploadBackgroundListener(ReportActivity activity)
  {
    this.owner = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
