/*
 * Click listener that forwards a tap to the static ReportActivity.onCaptureClicked, passing the
 * activity it was built with.
 */
package com.veldafen.random.capture;

import android.view.View;

final class TakePhotoClickListener
  implements View.OnClickListener
{
  final ReportActivity activity;

  TakePhotoClickListener(ReportActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View view)
  {
	  // Hands the click to the activity's capture handler.
	  ReportActivity.onCaptureClicked(this.activity);
  }
}
