package com.veldafen.random.capture;

import android.view.View;

final class DismissDialogClickListener2
  implements View.OnClickListener
{
  final ReportActivity activity;

  DismissDialogClickListener2(ReportActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Only closes the file dialog and takes no other action.
   */
  public final void onClick(View v)
  {
    activity.fileDialog.dismiss();
  }
}
