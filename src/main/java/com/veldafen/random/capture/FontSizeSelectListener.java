/*
 * Restyles the view of the newly selected item with text size 16, ten pixels of right padding and
 * gravity value 5; clearing the selection does nothing.
 */
package com.veldafen.random.capture;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

final class FontSizeSelectListener
  implements AdapterView.OnItemSelectedListener
{
  final QueryInfoActivity owner;

  FontSizeSelectListener(QueryInfoActivity activity)
  {
    this.owner = activity;
  }

  @Override
  public final void onItemSelected(AdapterView<?> parent, View view, int position, long id)
  {
    // The item view is cast to TextView, so any other view type throws here.
    TextView textView = (TextView)view;
    textView.setTextSize(16.0F);
    textView.setPadding(0, 0, 10, 0);
    textView.setGravity(5);
  }

  @Override
  public final void onNothingSelected(AdapterView<?> parent)
  {
  }
}
