/*
 * Handles a pick in the activity's popup menu: every pick dismisses the menu, and only position 0
 * switches the activity into select mode, while other positions do nothing more.
 */
package com.veldafen.random.capture;

import android.view.View;
import android.widget.AdapterView;

final class UsualLoadItemClickListener implements AdapterView.OnItemClickListener {

    final UsualLoadSelect activity;
    /**
     * 构造函数
     * 
     * @param activity
     *            Activity
     */
    UsualLoadItemClickListener(UsualLoadSelect activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        activity.popupMenu.dismiss();
        if (position == 0) {
            activity.enterSelectMode();
        }
    }
}
