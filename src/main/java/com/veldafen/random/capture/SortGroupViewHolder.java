/*
 * Holds one group row's heading text and its file grid; SortedFileGroupAdapter hands it to
 * SelectFileActivity.bindFolderItem to fill.
 */
package com.veldafen.random.capture;

import android.widget.GridView;
import android.widget.TextView;

/**
 * 一个item的Holder
 * 
 */
final class SortGroupViewHolder {
	TextView sort;
	GridView grid;
	
	final SelectFileActivity activity;

	SortGroupViewHolder(SelectFileActivity activity) {
		this.activity = activity;
	}
}
