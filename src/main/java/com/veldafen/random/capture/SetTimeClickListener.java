/*
 * Click listener that carries a fixed index, so one class can serve several views; each instance
 * forwards its index and activity to the static ReportActivity.onEvidenceClicked.
 */
package com.veldafen.random.capture;

import android.view.View;

final class SetTimeClickListener
  implements View.OnClickListener
{
  final ReportActivity activity;
  /**
   * Set once in the constructor, so views that must report different indexes each need their own
   * instance.
   */
  private final int index;

  SetTimeClickListener(ReportActivity activity, int index)
  {
    this.activity = activity;
    this.index = index;
  }

  /**
   * Passes the index fixed at creation to the activity's evidence click handler.
   */
  public final void onClick(View v)
  {
          ReportActivity.onEvidenceClicked(this.activity, this.index);
  }
}
