/*
 * Opens the main-load popup when clicked, using main-line names read again from the data store on
 * every click. A null or empty array shows a no-main-load message instead of opening an empty
 * popup.
 */
package com.veldafen.random.capture;

import android.view.View;

final class MainLoadClickListener implements View.OnClickListener {

    /**
     * 构造函数
     * 
     * @param activity
     *            Activity
     */
    MainLoadClickListener(UsualLoadSelect activity) {
        this.activity = activity;
    }

    final UsualLoadSelect activity;

    @Override
    public void onClick(View v) {
        final String[] menuItems = activity.dataStore.getMainLineArray(activity);
        if (null != menuItems && menuItems.length > 0) {
            activity.showLoadPopup(true, menuItems, activity);
        } else {
            activity.showMessage(activity
                    .getString(R.string.havenot_mainload_info));
        }
    }
}
