package com.veldafen.random.capture;

import android.view.View;
import android.widget.CheckBox;

import com.veldafen.random.data.CaptureRecord;
import com.veldafen.random.util.Utility;

import java.io.File;

/**
 * A tap on a thumbnail. In select mode it toggles the record's selection; otherwise it opens the
 * file.
 */
final class ItemClickListener implements View.OnClickListener {
	final MediaGridAdapter adapter;
	private final CheckBox checkBox;
	private final int position;
	
	ItemClickListener(MediaGridAdapter paramMediaGridAdapter, int paramInt,
			CheckBox paramCheckBox) {
		this.adapter = paramMediaGridAdapter;
		this.position = paramInt;
		this.checkBox = paramCheckBox;
	}
	
	@Override
	public final void onClick(View paramView) {
		CaptureRecord localCaptureRecord = (CaptureRecord) this.adapter.items
				.get(this.position);
		if (this.adapter.activity.inSelectMode) {
			String str2 = "position = " + this.position;
			Utility.noOp();
			if (localCaptureRecord != null) {
				String str3 = localCaptureRecord.getFilePath();
				// The per-path flag, the checkbox and selectedItems change together.
				// refreshButtons runs last so it sees the new selection.
				boolean bool = this.adapter.activity.isItemSelected(str3);
				this.adapter.activity.setItemSelected(str3, !bool);
				this.checkBox.setChecked(!bool);
				if (!bool) {
					this.adapter.activity.selectedItems.add(localCaptureRecord);
				} else {
					this.adapter.activity.selectedItems.remove(localCaptureRecord);
				}
				this.adapter.activity.refreshButtons();
			}
		} else if (localCaptureRecord != null) {
			String str1 = localCaptureRecord.getFilePath();
			int i = localCaptureRecord.getIsVideo();
			File localFile = new File(str1);
			IllegalCommitCaptureActivity localIllegalCommitCaptureActivity = this.adapter.activity;
			Utility.openFile(localIllegalCommitCaptureActivity, localFile,
					i == 1 ? "video/*" : "image/*");
		}
	}
}
