/*
 * Holds the image and check box of one selectable file cell; SelectFileAdapter stores it as the
 * view tag, and SelectImageCallback writes to its image.
 */
package com.veldafen.random.capture;

import android.widget.CheckBox;
import android.widget.ImageView;

/**
 * Grid单元项Holder
 * 
 */
final class SelectGridViewHolder {
	ImageView image;
	CheckBox checkBox;
	
	final SelectFileActivity activity;

	SelectGridViewHolder(SelectFileActivity activity) {
		this.activity = activity;
	}
}
