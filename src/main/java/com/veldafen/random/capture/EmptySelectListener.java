/*
 * Selection listener for an adapter view whose two callbacks are empty, so selecting an item or
 * clearing the selection starts no work in the activity.
 */
package com.veldafen.random.capture;

import android.view.View;
import android.widget.AdapterView;

final class EmptySelectListener
  implements AdapterView.OnItemSelectedListener
{
  final QueryInfoActivity owner;

  EmptySelectListener(QueryInfoActivity activity)
  {
    this.owner = activity;
  }

  @Override
  public final void onItemSelected(AdapterView<?> parent, View view, int position, long id)
  {
  }

  @Override
  public final void onNothingSelected(AdapterView<?> parent)
  {
  }
}
