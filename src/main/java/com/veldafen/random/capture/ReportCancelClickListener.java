/*
 * Dismisses the report activity's shared dialog first, then lets the activity run its cancel
 * handling.
 */
package com.veldafen.random.capture;

import android.view.View;

final class ReportCancelClickListener
  implements View.OnClickListener
{
  final ReportActivity owner;

  ReportCancelClickListener(ReportActivity activity)
  {
    this.owner = activity;
  }

  @Override
  public final void onClick(View view)
  {
    this.owner.dialog.dismiss();
    this.owner.onCancelClicked();
  }
}
