/*
 * Dialog button listener for ReportActivity that cancels rather than dismisses the dialog,
 * whatever the which value is.
 */
package com.veldafen.random.capture;

import android.content.DialogInterface;

final class TimeDialogCancelListener
  implements DialogInterface.OnClickListener
{
  final ReportActivity activity;

  TimeDialogCancelListener(ReportActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    // Cancels the dialog, which also runs its cancel listener if one is set.
    dialog.cancel();
  }
}
