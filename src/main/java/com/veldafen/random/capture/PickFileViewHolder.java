/*
 * Plain holder for the widgets of one file-picker row plus the owning activity; only the activity
 * is set in the constructor.
 */
package com.veldafen.random.capture;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class PickFileViewHolder
{
  TextView nameView;
  ImageView iconView;
  TextView dateView;
  TextView sizeView;
  CheckBox checkBox;
  LinearLayout container;
  final PickFileScreenActivity activity;

  public PickFileViewHolder(PickFileScreenActivity activity)
  {
    this.activity = activity;
  }
}
