package com.veldafen.random.capture;

import android.view.View;

final class ConfirmClickListener2 implements View.OnClickListener {

    /**
     * 构造函数
     * 
     * @param activity
     *            Activity
     */
    ConfirmClickListener2(UsualLoadSelect activity) {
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
