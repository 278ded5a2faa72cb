/*
 * Tab click handler bound to one page index. It moves the activity's pager to that page and
 * redraws the tab backgrounds for it.
 */
package com.veldafen.random.capture;

import android.view.View;

public final class PageTabClickListener
  implements View.OnClickListener
{
  final ReportActivity activity;
  private int page;

  public PageTabClickListener(ReportActivity activity, int page)
  {
    this.page = 0;
    this.activity = activity;
    this.page = page;
  }

  // Implementation of override method "onClick" of "OnClickListener".
  public final void onClick(View view)
  {
    this.activity.viewPager.setCurrentItem(this.page);
    ReportActivity.updateTabBackgrounds(this.activity, this.page);
  }
}
