/*
 * Flips the checked state of the file-list row whose position is stored under "base" in the
 * clicked view's ContentValues tag. It keeps selectedPaths in step with that state, then redraws
 * the list and refreshes the finish button.
 */
package com.veldafen.random.capture;

import android.content.ContentValues;
import android.view.View;

final class CheckToggleListener
  implements View.OnClickListener
{
  final FileListAdapter adapter;

  CheckToggleListener(FileListAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public final void onClick(View view)
  {
    ContentValues values = (ContentValues)view.getTag();
    int position = values.getAsInteger("base").intValue();
    boolean checked;
    if (this.adapter.activity.checkedStates.get(position).booleanValue())
      checked = false;
    else
      checked = true;
    // Sets the checkbox on the activity's shared itemHolder, not on a holder taken from the
    // clicked view.
    this.adapter.activity.itemHolder.checkBox.setChecked(checked);
    this.adapter.activity.checkedStates.put(position, Boolean.valueOf(checked));
    if (checked)
      this.adapter.activity.selectedPaths.add((String)this.adapter.activity.fileAdapter.getItem(position));
    else
      this.adapter.activity.selectedPaths.remove((String)this.adapter.activity.fileAdapter.getItem(position));
    this.adapter.notifyDataSetChanged();
    this.adapter.activity.updateFinishButton();
  }
}
