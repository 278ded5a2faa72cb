/*
 * Click listener that finishes the ReportActivity it was built with, so a tap on the bound view
 * closes that screen.
 */
package com.veldafen.random.capture;

import android.view.View;

final class ReportBackClickListener
  implements View.OnClickListener
{
  final ReportActivity activity;

  ReportBackClickListener(ReportActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Closes the activity that owns this listener.
   */
  public final void onClick(View view)
  {
    this.activity.finish();
  }
}
