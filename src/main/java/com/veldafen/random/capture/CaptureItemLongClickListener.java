/*
 * A long press on a thumbnail in normal mode switches the activity into select mode and toggles
 * that record's selection, in the same way a tap does in upload mode. In any other page mode the
 * long press does nothing.
 */
package com.veldafen.random.capture;

import android.view.View;
import android.widget.CheckBox;

import com.veldafen.random.data.CaptureRecord;

final class CaptureItemLongClickListener implements View.OnLongClickListener {

    final CaptureGridAdapter gridAdapter;

    private final int position;

    private final CheckBox checkBox;

    CaptureItemLongClickListener(final CaptureGridAdapter gridAdapter,
                                 final int position,
                                 final CheckBox checkBox) {
        this.gridAdapter = gridAdapter;
        this.position = position;
        this.checkBox = checkBox;
    }

    @Override
    public final boolean onLongClick(View v) {
        if (this.gridAdapter.activity.pageMode == (IllegalCaptureMainActivity.MODE_NORMAL)) {
            gridAdapter.activity.enterSelectMode();
            // Select mode is entered first, and then the pressed record's path flag, checkbox and
            // selectedItems entry flip together before the upload buttons refresh.
            final CaptureRecord item = this.gridAdapter.items.get(position);
            if (item != null) {
                final String path = item.getFilePath();
                final boolean isChecked = this.gridAdapter.activity.isSelected(path);
                gridAdapter.activity.setSelected(path, !isChecked);
                this.checkBox.setChecked(isChecked ? false : true);
                if (!isChecked) {
                    this.gridAdapter.activity.selectedItems.add(item);
                } else {
                    this.gridAdapter.activity.selectedItems.remove(item);
                }
                this.gridAdapter.activity.updateUploadButtons();
            }
        }
        // Returning false leaves the long press unconsumed, so the view's click listener can still
        // fire when the press is released.
        return false;
    }
}
