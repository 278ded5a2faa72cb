/*
 * Button in ReportActivity's file dialog. startPick closes the dialog and opens a video chooser,
 * and onActivityResult turns the chosen file into an evidence row.
 */
package com.veldafen.random.capture;

import android.view.View;

/**
 * Starts a pick with request code 101.
 */
final class PickVideoClickListener
  implements View.OnClickListener
{
  final ReportActivity owner;

  PickVideoClickListener(ReportActivity activity)
  {
    this.owner = activity;
  }

  @Override
  public final void onClick(View view)
  {
    this.owner.startPick(101);
  }
}
