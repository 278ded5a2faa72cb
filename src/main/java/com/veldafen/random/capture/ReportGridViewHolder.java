/*
 * Holds the image and check box of one report-file cell; FilesGridAdapter builds it and stores it
 * as the view tag.
 */
package com.veldafen.random.capture;

import android.widget.CheckBox;
import android.widget.ImageView;

/**
 * Grid单元项Holder
 * 
 */
final class ReportGridViewHolder {
	ImageView image;
	CheckBox checkBox;
	final ReportListActivity activity;

	ReportGridViewHolder(ReportListActivity activity) {
		this.activity = activity;
	}
}
