/*
 * Toggles between checking and unchecking every row, based on the activity's selectAll flag, and
 * relabels the home button to offer the opposite action next. The flag is not written here, so the
 * next click depends on checkAll, uncheckAll or the item click listener setting it.
 */
package com.veldafen.random.capture;

import android.view.View;

final class SelectAllClickListener implements View.OnClickListener {

    /**
     * 构造函数
     * 
     * @param activity
     *            Activity
     */
    SelectAllClickListener(UsualLoadSelect activity) {
        this.activity = activity;
    }

    final UsualLoadSelect activity;

    @Override
    public void onClick(View v) { // 全选或者取消全选
        if (!activity.selectAll) { // 全选
            activity.checkAll();
            activity.homeButton.setText(activity
                    .getString(R.string.unselect_all_tag));
        } else { // 取消全选
            activity.uncheckAll();
            activity.homeButton.setText(activity
                    .getString(R.string.select_all_tag));
        }
    }
}
