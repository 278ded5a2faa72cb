/*
 * Closes the activity's file dialog, then opens SelectFileActivity for a result with request code
 * 103.
 */
package com.veldafen.random.capture;

import android.content.Intent;
import android.view.View;

final class SelectFileClickListener
  implements View.OnClickListener
{
  final ReportActivity activity;

  SelectFileClickListener(ReportActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View view)
  {
    this.activity.fileDialog.dismiss();
    Intent in = new Intent(this.activity, SelectFileActivity.class);
    this.activity.startActivityForResult(in, 103);
  }
}
