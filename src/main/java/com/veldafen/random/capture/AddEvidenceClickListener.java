/*
 * Click listener for the add-evidence button on the report screen. onAddEvidenceClicked shows the
 * file dialog built in onCreate, which offers photo, video, audio and local-file choices.
 */
package com.veldafen.random.capture;

import android.view.View;

final class AddEvidenceClickListener
  implements View.OnClickListener
{
  final ReportActivity activity;

  AddEvidenceClickListener(ReportActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View view)
  {
          // Hands the click to the activity's add-evidence handler.
          ReportActivity.onAddEvidenceClicked(this.activity);
  }
}
