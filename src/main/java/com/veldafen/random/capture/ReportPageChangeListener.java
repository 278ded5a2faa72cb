/*
 * Three-tab version of the cursor slide. On each page selection it animates the activity's cursor
 * image from the slot of the previously selected page, kept in pendingIndex, to the new slot. Slot
 * positions are fixed at construction from the cursor width and margin.
 */
package com.veldafen.random.capture;

import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public final class ReportPageChangeListener
  implements ViewPager.OnPageChangeListener
{
  final ReportActivity activity;
  int firstOffset;
  int secondOffset;

  public ReportPageChangeListener(ReportActivity activity)
  {
    this.activity = activity;
    // firstOffset is one tab step and secondOffset is two, so width 100 and margin 20 give 140 and
    // 280.
    this.firstOffset = (activity.cursorWidth + 2 * activity.cursorOffset);
    this.secondOffset = (2 * this.firstOffset);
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
	      // When pendingIndex is 1 there is no break here, so control runs on into case 1's
	      // checks. Those checks do not match, so the animation built here is kept.
	      if (this.activity.pendingIndex == 1) {
	          animation = new TranslateAnimation(firstOffset, 0.0F, 0.0F, 0.0F);
	      }
	      else
	      {
	        if (this.activity.pendingIndex == 2)
	        {
	          animation = new TranslateAnimation(secondOffset, 0.0F, 0.0F, 0.0F);
	          break;
	        }
	        break;
	      }
	    case 1:
	      if (this.activity.pendingIndex == 0)
	      {
	        // Moving away from page 0 starts the animation at cursorOffset rather than 0.
	        animation = new TranslateAnimation(activity.cursorOffset, firstOffset, 0.0F, 0.0F);
	        break;
	      }
	      if (this.activity.pendingIndex == 2)
	      {
	        animation = new TranslateAnimation(secondOffset, firstOffset, 0.0F, 0.0F);
	        break;
	      }
	      break;
	    case 2:
	      if (this.activity.pendingIndex == 0)
	      {
	        animation = new TranslateAnimation(activity.cursorOffset, secondOffset, 0.0F, 0.0F);
	        break;
	      }
	      if (this.activity.pendingIndex == 1)
	      {
	        animation = new TranslateAnimation(firstOffset, secondOffset, 0.0F, 0.0F);
	        break;
	      }
	      break;
    }

    this.activity.pendingIndex = position;
    animation.setFillAfter(true);
    animation.setDuration(300L);
    this.activity.cursorImage.startAnimation(animation);
  }
}
