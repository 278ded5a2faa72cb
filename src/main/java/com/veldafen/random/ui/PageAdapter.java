/*
 * Feeds a fixed list of ready-built views to a ViewPager: each page's key object is the view
 * itself, added to the pager when the page is created and removed by list position when it is
 * destroyed.
 */
package com.veldafen.random.ui;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public final class PageAdapter extends PagerAdapter {
	  private List<View> views;
	  public PageAdapter(List<View> views) {
		  this.views = views;
	  }

	@Override
	public final void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}

	@Override
	public final void finishUpdate(View container) {
	}

	@Override
	public final int getCount() {
        // A null list counts as zero pages.
        if (views != null) {
            return views.size();
        }
	    return 0;
	}

	@Override
	public final Object instantiateItem(View container, int position) {
		 ((ViewPager) container).addView(views.get(position),0);
         return views.get(position);
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		// This identity check works because instantiateItem returns the page view itself as its
		// key.
		return view == object;
	}

	@Override
	public final void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public final Parcelable saveState() {
	    // No pager state is saved, and restoreState ignores what it is given.
	    return null;
	}

	@Override
	public final void startUpdate(View container) {
	}

}
