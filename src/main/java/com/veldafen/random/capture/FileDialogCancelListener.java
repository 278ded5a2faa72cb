/*
 * Cancel button of ReportActivity's file dialog. It needs onCreate to have created fileDialog
 * first, because it dismisses that field directly.
 */
package com.veldafen.random.capture;

import android.view.View;

final class FileDialogCancelListener
  implements View.OnClickListener
{
  final ReportActivity activity;

  FileDialogCancelListener(ReportActivity activity)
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
