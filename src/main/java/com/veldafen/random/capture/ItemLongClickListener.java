/*
 * On a long press in normal mode, switches the activity into multi-select mode. It then toggles
 * the pressed record's selection in the path map, the check box and selectedItems, and refreshes
 * the buttons.
 */
package com.veldafen.random.capture;

import android.view.View;
import android.widget.CheckBox;

import com.veldafen.random.data.CaptureRecord;

final class ItemLongClickListener implements View.OnLongClickListener {
	final MediaGridAdapter adapter;
	private final int position;
	private final CheckBox checkBox;
	
	ItemLongClickListener(
			MediaGridAdapter adapter, int position,
			CheckBox checkBox) {
		this.adapter = adapter;
		this.position = position;
		this.checkBox = checkBox;
	}
	
	@Override
	public final boolean onLongClick(View v) {
		// In any other mode the long press changes nothing here.
		if (this.adapter.activity.mode == IllegalCommitCaptureActivity.MODE_NORMAL) {
			this.adapter.activity.enterMultiMode();
			CaptureRecord record = this.adapter.items.get(this.position);
			if (record != null) {
				String path = record.getFilePath();
				boolean selected = this.adapter.activity.isItemSelected(path);
				this.adapter.activity.setItemSelected(path, !selected);
				this.checkBox.setChecked(!selected);
				if (!selected) {
					this.adapter.activity.selectedItems.add(record);
				} else {
					this.adapter.activity.selectedItems.remove(record);
				}
				this.adapter.activity.refreshButtons();
			}
		}
		// Returning false leaves the long press unconsumed, so Android still delivers the click
		// when the finger lifts.
		return false;
	}
}
