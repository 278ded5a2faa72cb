package com.veldafen.random.capture;

import android.view.View;

/**
 * Identical to PickAudioClickListener: starts a pick with request code 102.
 */
final class ReportAttachClickListenerAlt
  implements View.OnClickListener
{
  final ReportActivity owner;

  ReportAttachClickListenerAlt(ReportActivity activity)
  {
    this.owner = activity;
  }

  @Override
  public final void onClick(View view)
  {
    this.owner.startPick(102);
  }
}
