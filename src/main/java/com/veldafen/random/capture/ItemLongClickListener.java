package com.veldafen.random.capture;

import android.view.View;
import android.widget.CheckBox;

import com.veldafen.random.data.CaptureRecord;

/**
 * A long press only acts in normal mode. It enters select mode, then toggles the pressed record.
 */
final class ItemLongClickListener implements View.OnLongClickListener {
	final MediaGridAdapter adapter;
	private final int position;
	private final CheckBox checkBox;
	
	ItemLongClickListener(
			MediaGridAdapter paramMediaGridAdapter, int paramInt,
			CheckBox paramCheckBox) {
		this.adapter = paramMediaGridAdapter;
		this.position = paramInt;
		this.checkBox = paramCheckBox;
	}
	
	@Override
	public final boolean onLongClick(View paramView) {
		int i = this.adapter.activity.mode;
		int j = IllegalCommitCaptureActivity.MODE_NORMAL;
		if (i == j) {
			// enterSelectMode runs before the toggle. The record then gets the same flag, checkbox
			// and list updates as a tap.
			this.adapter.activity.enterMultiMode();
			CaptureRecord localCaptureRecord = (CaptureRecord) this.adapter.items.get(this.position);
			if (localCaptureRecord != null) {
				String str2 = localCaptureRecord.getFilePath();
				boolean bool = this.adapter.activity.isItemSelected(str2);
				this.adapter.activity.setItemSelected(str2, !bool);
				this.checkBox.setChecked(!bool);
				if (!bool) {
					this.adapter.activity.selectedItems.add(localCaptureRecord);
				} else {
					this.adapter.activity.selectedItems.remove(localCaptureRecord);
				}
				this.adapter.activity.refreshButtons();
			}
		}
		// Returning false marks the long press as not consumed.
		return false;
	}
}
