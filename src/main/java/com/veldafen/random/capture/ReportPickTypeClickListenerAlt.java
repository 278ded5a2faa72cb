package com.veldafen.random.capture;

import android.view.View;

/**
 * Identical to PickVideoClickListener: starts a pick with request code 101.
 */
final class ReportPickTypeClickListenerAlt
  implements View.OnClickListener
{
  final ReportActivity owner;

  ReportPickTypeClickListenerAlt(ReportActivity activity)
  {
    this.owner = activity;
  }

  @Override
  public final void onClick(View view)
  {
    this.owner.startPick(101);
  }
}
