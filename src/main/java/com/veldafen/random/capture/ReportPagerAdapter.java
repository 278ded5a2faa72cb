/*
 * Serves a fixed list of three page views to the report pager. Each view is added to the container
 * when instantiated, removed on destroy, and acts as its own page key. When a page becomes
 * primary, the adapter stores the position on the activity and redraws the tabs. If that page is
 * still flagged in enabledStates, it clears that page's flag and sets the other two, so the flags
 * only track which page most recently became primary.
 */
package com.veldafen.random.capture;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.HashMap;
import java.util.List;

public final class ReportPagerAdapter
  extends PagerAdapter
{
  final ReportActivity activity;
  /**
   * Keyed 0 to 2 and all true at the start. After any switch, only the current page is false.
   */
  private HashMap<Integer, Boolean> enabledStates;
  public List<View> views;

  public ReportPagerAdapter(ReportActivity activity, List<View> views)
  {
    this.enabledStates = new HashMap();
    this.activity = activity;
    this.views = views;
    this.enabledStates.put(Integer.valueOf(0), Boolean.valueOf(true));
    this.enabledStates.put(Integer.valueOf(1), Boolean.valueOf(true));
    this.enabledStates.put(Integer.valueOf(2), Boolean.valueOf(true));
  }

  public final void destroyItem(View container, int position, Object object)
  {
    ((ViewPager)container).removeView((View)this.views.get(position));
  }

  public final void finishUpdate(View container)
  {
  }

  public final int getCount()
  {
    return ((List)this.views).size();
  }

  public final Object instantiateItem(View container, int position)
  {
    ((ViewPager)container).addView((View)this.views.get(position), 0);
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

  public final void setPrimaryItem(View container, int position, Object object)
  {
    super.setPrimaryItem(container, position, object);
    this.activity.currentPage = position;
    ReportActivity.updateTabBackgrounds(this.activity, position);
    // Unboxing the flag requires the position to be 0, 1 or 2, the keys put in the constructor.
    if (((Boolean)this.enabledStates.get(Integer.valueOf(position))).booleanValue() == true)
    {
      if (position == 0)
      {
        this.enabledStates.put(Integer.valueOf(1), Boolean.valueOf(true));
        this.enabledStates.put(Integer.valueOf(2), Boolean.valueOf(true));
        this.enabledStates.put(Integer.valueOf(0), Boolean.valueOf(false));
        return;
      }
      if (position == 1)
      {
        this.enabledStates.put(Integer.valueOf(1), Boolean.valueOf(false));
        this.enabledStates.put(Integer.valueOf(2), Boolean.valueOf(true));
        this.enabledStates.put(Integer.valueOf(0), Boolean.valueOf(true));
        return;
      }
      // Any position other than 0 or 1 reaches here and is treated as page 2.
      this.enabledStates.put(Integer.valueOf(1), Boolean.valueOf(true));
      this.enabledStates.put(Integer.valueOf(0), Boolean.valueOf(true));
      this.enabledStates.put(Integer.valueOf(2), Boolean.valueOf(false));
    }
  }

  public final void startUpdate(View container)
  {
  }
}
