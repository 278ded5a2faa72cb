/*
 * Passes every click on its view straight to the report activity's handleActionClick.
 */
package com.veldafen.random.capture;

import android.view.View;

final class ReportActionClickListener
  implements View.OnClickListener
{
  final ReportActivity owner;

  ReportActionClickListener(ReportActivity activity)
  {
    this.owner = activity;
  }

  @Override
  public final void onClick(View view)
  {
    this.owner.handleActionClick();
  }
}
