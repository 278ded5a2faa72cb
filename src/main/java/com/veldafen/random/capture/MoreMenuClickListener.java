/*
 * Click listener that opens UsualLoadSelect's more menu. moreItems is read at click time, so
 * changes to that field before the click are shown.
 */
package com.veldafen.random.capture;

import android.view.View;

final class MoreMenuClickListener implements View.OnClickListener {

    /**
     * 构造函数
     * 
     * @param activity
     *            Activity
     */
    MoreMenuClickListener(UsualLoadSelect activity) {
        this.activity = activity;
    }

    final UsualLoadSelect activity;

    /**
     * Opens the more menu from moreItems; no confirmation happens here.
     */
    @Override
    public void onClick(View v) {
        activity.showMoreMenu(activity.moreItems);
    }
}
