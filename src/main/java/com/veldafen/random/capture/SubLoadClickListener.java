/*
 * Opens the sub-load popup for the main load held in prefix. The sub-loads are fetched only while
 * menuItems is still null, so a list loaded by an earlier main-load pick is reused. With no main
 * load chosen, a prompt to pick one first is shown.
 */
package com.veldafen.random.capture;

import android.view.View;

import com.veldafen.random.util.Utility;

final class SubLoadClickListener implements View.OnClickListener {

    /**
     * 构造函数
     * 
     * @param activity
     *            Activity
     */
    SubLoadClickListener(UsualLoadSelect activity) {
        this.activity = activity;
    }

    final UsualLoadSelect activity;

    @Override
    public void onClick(View v) {
        if (!Utility.isEmpty(activity.prefix)) {
            if (null == activity.menuItems) {
                activity.menuItems = activity
                        .getSubLoads(activity.prefix);
            }
            activity.showLoadPopup(false, activity.menuItems, activity);
        } else {
            activity.showMessage(activity
                    .getString(R.string.please_select_mainload_first));
        }
    }
}
