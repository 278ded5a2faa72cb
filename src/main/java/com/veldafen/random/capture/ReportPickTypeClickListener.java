package com.veldafen.random.capture;

import android.view.View;

/**
 * Starts a pick with request code 101, the same as ReportPickTypeClickListenerAlt.
 */
final class ReportPickTypeClickListener
  implements View.OnClickListener
{
  final ReportActivity owner;

  ReportPickTypeClickListener(ReportActivity activity)
  {
    this.owner = activity;
  }

  @Override
  public final void onClick(View view)
  {
    this.owner.startPick(101);
  }
}
