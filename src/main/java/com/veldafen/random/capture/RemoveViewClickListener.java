/*
 * Delete handler for one evidence row. It removes the evidence at the stored index through the
 * activity, then drops the row view from the evidence list.
 */
package com.veldafen.random.capture;

import android.view.View;

final class RemoveViewClickListener
  implements View.OnClickListener
{
  final ReportActivity activity;
  private final int index;
  private final View itemView;
  

  RemoveViewClickListener(ReportActivity activity, int index, View view)
  {
    this.activity = activity;
    this.index = index;
    itemView = view;
  }

  public final void onClick(View v)
  {
	  ReportActivity.removeEvidence(activity, this.index);
	  activity.evidenceList.removeView(this.itemView);
  }
}
