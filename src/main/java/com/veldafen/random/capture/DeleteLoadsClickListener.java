/*
 * Delete button listener for UsualLoadSelect. It counts the checked loads and then either opens
 * the confirm dialog with selectedLoads or shows the please-select message. Both mode and
 * modeSelect are activity fields read at click time.
 */
package com.veldafen.random.capture;

import android.view.View;

final class DeleteLoadsClickListener implements View.OnClickListener {

    /**
     * 构造函数
     * 
     * @param activity
     *            Activity
     */
    DeleteLoadsClickListener(UsualLoadSelect activity) {
        this.activity = activity;
    }

    final UsualLoadSelect activity;

    /**
     * Acts only in select mode. With nothing checked it shows a hint instead of the confirm
     * dialog.
     */
    @Override
    public void onClick(View v) { // 删除操作
        // Outside select mode the click is ignored completely, with no message.
        if (activity.mode == activity.modeSelect) {
            int count = activity.countChecked();
            if (count > 0) {
                activity.showDeleteConfirmDialog(activity.selectedLoads);
            } else {
                activity.showMessage(activity
                        .getString(R.string.please_select_deleted_file));
            }
        }
    }
}
