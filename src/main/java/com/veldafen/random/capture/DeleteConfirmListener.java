package com.veldafen.random.capture;

import android.content.DialogInterface;

import com.veldafen.random.data.UsualLoad;

import java.util.ArrayList;

/**
 * Deletes each selected item by its sub-load name. Every element must be a UsualLoad, or the
 * cast throws.
 */
final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    /**
     * 构造函数
     * 
     * @param selectedItems
     *            List 待删除项列表
     */
    DeleteConfirmListener(UsualLoadSelect activity, ArrayList selectedItems) {
        this.activity = activity;
        this.selectedItems = selectedItems;
    }

    final UsualLoadSelect activity;
    /** 选中的删除项 */
    private final ArrayList selectedItems;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        for (int i = 0; i < selectedItems.size(); ++i) {
            activity.dataStore
                    .deleteSubLoad(((UsualLoad) selectedItems
                            .get(i)).getSubLoad());
        }
        // Success is reported without checking deleteSubLoad. After that the list reloads and select
        // mode ends.
        activity.showMessage(activity.getString(R.string.delete_success));
        activity.reloadList();
        activity.exitSelectMode();
    }
}
