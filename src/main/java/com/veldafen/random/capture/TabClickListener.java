/*
 * Moves the activity's pager to the tab index fixed at construction, then asks the activity to
 * update its tabs for that same index.
 */
package com.veldafen.random.capture;

import android.view.View;

public final class TabClickListener
  implements View.OnClickListener
{
  final BaseScrollActivity owner;
  private int position;

  public TabClickListener(BaseScrollActivity activity, int position)
  {
    this.owner = activity;
    this.position = 0;
    this.position = position;
  }

  @Override
  public final void onClick(View view)
  {
    this.owner.viewPager.setCurrentItem(this.position);
    this.owner.updateTabs(this.position);
  }
}
