/*
 * Click listener that closes the load-selection screen by finishing its activity, whichever view
 * was clicked.
 */
package com.veldafen.random.capture;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {

    /**
     * 构造函数
     * 
     * @param activity
     *            Activity
     */
    CloseClickListener(UsualLoadSelect activity) {
        this.activity = activity;
    }
    final UsualLoadSelect activity;
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
