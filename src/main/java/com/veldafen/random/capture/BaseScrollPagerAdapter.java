/*
 * Serves a fixed list of views to a two-page ViewPager, adding a page view when the pager
 * instantiates it and removing it on destroy. When a page becomes primary, the adapter reports the
 * position to the activity. If that page is still flagged in enabledStates, it fires the static
 * scroll callback and then flips the flags so that only the other page can fire next.
 */
package com.veldafen.random.capture;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.HashMap;
import java.util.List;

public final class BaseScrollPagerAdapter
  extends PagerAdapter
{
  final BaseScrollActivity activity;
  /**
   * Per-page flags keyed 0 and 1. They let the scroll callback fire once per page switch rather
   * than on every setPrimaryItem call for the same page.
   */
  private HashMap<Integer, Boolean> enabledStates;
  public List<View> views;

  public BaseScrollPagerAdapter(BaseScrollActivity activity, List<View> views)
  {
    this.enabledStates = new HashMap();
    this.activity = activity;
    this.views = views;
    this.enabledStates.put(Integer.valueOf(0), Boolean.valueOf(true));
    this.enabledStates.put(Integer.valueOf(1), Boolean.valueOf(true));
  }

  public final void destroyItem(View container, int position, Object object)
  {
    ((ViewPager)container).removeView(this.views.get(position));
  }

  public final void finishUpdate(View container)
  {
  }

  public final int getCount()
  {
    return this.views.size();
  }

  public final Object instantiateItem(View container, int position)
  {
    ((ViewPager)container).addView(this.views.get(position), 0);
    return this.views.get(position);
  }

  public final boolean isViewFromObject(View view, Object object)
  {
    return view == object;
  }

  public final void restoreState(Parcelable state, ClassLoader loader)
  {
  }

  public final Parcelable saveState()
  {
    return null;
  }

  @Override
  public final void setPrimaryItem(View container, int position, Object object)
  {
    super.setPrimaryItem(container, position, object);
    this.activity.setCurrentPage(position);
    this.activity.updateTabs(position);
    // ViewPager calls setPrimaryItem repeatedly for the same page, so this flag limits the
    // callback to the first call after a page change.
    if (this.enabledStates.get(Integer.valueOf(position)) == true)
    {
        if (BaseScrollActivity.scrollCallback != null) {
            BaseScrollActivity.scrollCallback.onFinished();
        }
        // For example, landing on page 1 disables 1 and re-enables 0, so the callback fires again
        // only when the user returns to page 0.
        if (this.activity.getCurrentPage() == 1) {
            this.enabledStates.put(Integer.valueOf(0), Boolean.valueOf(true));
            this.enabledStates.put(Integer.valueOf(1), Boolean.valueOf(false));
        } else {
            this.enabledStates.put(Integer.valueOf(0), Boolean.valueOf(false));
            this.enabledStates.put(Integer.valueOf(1), Boolean.valueOf(true));
        }
    }
  }

  public final void startUpdate(View container)
  {
  }
}
