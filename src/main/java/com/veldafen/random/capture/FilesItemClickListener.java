/*
 * Turns a tap on a report-file thumbnail into message 3 carrying the file id, which
 * ReportListHandler passes to loadFileInfo. The file is read from the adapter's live list at click
 * time, so the position must still be in range then.
 */
package com.veldafen.random.capture;

import android.view.View;

import com.veldafen.random.entity.Files;
import com.veldafen.random.util.Utility;

final class FilesItemClickListener implements View.OnClickListener {
	 FilesItemClickListener(FilesGridAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		Files info = adapter.files.get(position);
		if (info != null) {
			String fileId = info.getId();
			if (!Utility.isEmpty(fileId)) {
				adapter.activity.sendMessage(3, fileId);
			}
		}
	}
	
	final FilesGridAdapter adapter;
	private final int position;
}
