package com.veldafen.random.capture;

import android.view.View;

final class FinishClickListener2
  implements View.OnClickListener
{
  final ReportActivity activity;

  FinishClickListener2(ReportActivity activity)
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
