/*
 * Button in ReportActivity's file dialog. startPick closes the dialog and opens an audio chooser,
 * and onActivityResult turns the chosen file into an evidence row.
 */
package com.veldafen.random.capture;

import android.view.View;

/**
 * Starts a pick with request code 102.
 */
final class PickAudioClickListener
  implements View.OnClickListener
{
  final ReportActivity owner;

  PickAudioClickListener(ReportActivity activity)
  {
    this.owner = activity;
  }

  @Override
  public final void onClick(View view)
  {
    this.owner.startPick(102);
  }
}
