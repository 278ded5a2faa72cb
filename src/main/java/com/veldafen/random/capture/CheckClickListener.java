/*
 * Handles a click on a grid cell's check box. In select mode it toggles the selection of the
 * record at this position, keyed by file path, in both the activity's path map and selectedItems,
 * then refreshes the buttons. Outside select mode it opens the file with a video or image MIME
 * type.
 */
package com.veldafen.random.capture;

import android.view.View;
import android.widget.CheckBox;

import com.veldafen.random.data.CaptureRecord;
import com.veldafen.random.util.Utility;

import java.io.File;

final class CheckClickListener implements View.OnClickListener {
	final MediaGridAdapter adapter;
	private final CheckBox checkBox;
	private final int position;
	
	CheckClickListener(MediaGridAdapter adapter, int position,
			CheckBox checkBox) {
		this.adapter = adapter;
		this.position = position;
		this.checkBox = checkBox;
	}
	
	@Override
	public final void onClick(View v) {
		// The position is fixed when getView builds the listener, so it indexes whatever the
		// adapter's list holds at click time.
		CaptureRecord record = this.adapter.items
				.get(this.position);
		if (this.adapter.activity.inSelectMode) {
			String logText = "position = " + this.position;
			Utility.noOp();
			if (record != null) {
				String path = record.getFilePath();
				boolean selected = this.adapter.activity.isItemSelected(path);
				this.adapter.activity.setItemSelected(path, !selected);
				this.checkBox.setChecked(!selected);
				// The list follows the new state. A record that was unselected is marked selected
				// and added, and a selected one is removed.
				if (!selected) {
					this.adapter.activity.selectedItems.add(record);
				} else {
					this.adapter.activity.selectedItems.remove(record);
				}
				this.adapter.activity.refreshButtons();
			}
		} else if (record != null) {
			String path = record.getFilePath();
			int isVideo = record.getIsVideo();
			File file = new File(path);
			Utility.openFile(this.adapter.activity, file,
					isVideo == 1 ? "video/*" : "image/*");
		}
	}
}
