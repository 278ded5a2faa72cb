/*
 * Slides a cursor view under two tabs whenever a pager page is selected. The cursor width and
 * margin are read from the activity once, at construction. The activity's pendingPage holds the
 * last selected page, so each selection animates from the old slot to the new one.
 */
package com.veldafen.random.capture;

import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public final class BaseScrollPageListener
  implements ViewPager.OnPageChangeListener
{
  final BaseScrollActivity activity;
  int offset;

  public BaseScrollPageListener(BaseScrollActivity activity)
  {
    this.activity = activity;
    // This is the distance between the two tab slots: the cursor width plus a margin on both
    // sides. For example, width 100 and margin 20 give 140.
    this.offset = (activity.cursorWidth + 2 * activity.cursorOffset);
  }

  public final void onPageScrollStateChanged(int state)
  {
  }

  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
  {
  }

  public final void onPageSelected(int position)
  {
    Animation animation = null;
    switch (position)
    {
	    case 0:
	      if (this.activity.pendingPage == 1)
	        animation = new TranslateAnimation(offset, 0.0F, 0.0F, 0.0F);
	      break;
	    case 1:
	      if (this.activity.pendingPage == 0)
	      animation = new TranslateAnimation(activity.cursorOffset, offset, 0.0F, 0.0F);
	      break;
    }

    this.activity.pendingPage = position;
    animation.setFillAfter(true);
    animation.setDuration(300L);
    this.activity.cursorView.startAnimation(animation);
  }
}
