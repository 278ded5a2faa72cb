/*
 * Toggles one capture record's selection when its check box is tapped. The activity's selection
 * flag for the file path is flipped and the box is set to match. The record is then added to or
 * removed from selectedFiles, and the finish button is refreshed. For example, an unselected path
 * becomes selected and its record is appended. A null record is ignored.
 */
package com.veldafen.random.capture;

import android.view.View;
import android.widget.CheckBox;

import com.veldafen.random.data.CaptureRecord;
import com.veldafen.random.util.Utility;

final class SelectCheckClickListener implements View.OnClickListener {
	 SelectCheckClickListener(SelectFileAdapter adapter, int position, CheckBox box) {
		this.adapter = adapter;
		this.position = position;
		this.checkBox = box;
	}

	@Override
	public final void onClick(View v) {
		CaptureRecord info = adapter.items.get(position);
		String logText = "position = " + position;
		Utility.noOp();
		if (null != info) {
			String path = info.getFilePath();
			boolean selected = adapter.activity.isSelected(path);
			adapter.activity.setSelected(path, !selected);
			checkBox.setChecked(!selected ? true : false);
			if (!selected) {
				adapter.activity.selectedFiles.add(info);
			} else {
				adapter.activity.selectedFiles.remove(info);
			}
			adapter.activity.updateFinishButton();
		}
	}
	
	final SelectFileAdapter adapter;
	private final int position;
	private final CheckBox checkBox;
}
