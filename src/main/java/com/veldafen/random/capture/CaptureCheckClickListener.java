/*
 * Handles a tap on a grid cell's checkbox. In upload mode it flips that record's selection, which
 * is keyed by file path, and keeps the checkbox, the activity's selectedItems list and the upload
 * buttons in step. Outside upload mode it opens the record's file in a viewer, as video or as
 * image.
 */
package com.veldafen.random.capture;

import android.view.View;
import android.widget.CheckBox;

import com.veldafen.random.data.CaptureRecord;
import com.veldafen.random.util.Utility;

import java.io.File;

final class CaptureCheckClickListener implements View.OnClickListener {

    final CaptureGridAdapter gridAdapter;

    private final int position;

    private final CheckBox checkBox;

    CaptureCheckClickListener(final CaptureGridAdapter gridAdapter,
                             final int position,
                             final CheckBox checkBox) {
        this.gridAdapter = gridAdapter;
        this.position = position;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(View v) {
        // The position is fixed when the cell is bound, so items must still hold that index at
        // click time or get throws.
        final CaptureRecord item = this.gridAdapter.items.get(position);
        if (this.gridAdapter.activity.uploadMode) {
            final String message = "position = " + position;
            Utility.noOp();
            if (item != null) {
                final String path = item.getFilePath();
                // isChecked is the stored state before the tap. The checkbox is then set from that
                // stored state rather than from its own toggle, so the two cannot drift apart.
                final boolean isChecked = this.gridAdapter.activity.isSelected(path);
                gridAdapter.activity.setSelected(path, !isChecked);
                this.checkBox.setChecked(isChecked ? false : true);
                // A flip to selected adds the record and a flip back removes it, so selectedItems
                // matches the path flags as long as every toggle goes through this same pattern.
                if (!isChecked) {
                    this.gridAdapter.activity.selectedItems.add(item);
                } else {
                    this.gridAdapter.activity.selectedItems.remove(item);
                }
                this.gridAdapter.activity.updateUploadButtons();
            }
        } else {
            if (item != null) {
                final String path = item.getFilePath();
                final int isVideo = item.getIsVideo();
                final File file = new File(path);
                if (isVideo == 1) {
                    Utility.openFile(this.gridAdapter.activity, file, "video/*");
                } else {
                    Utility.openFile(this.gridAdapter.activity, file, "image/*");
                }
            }
        }
    }
}
