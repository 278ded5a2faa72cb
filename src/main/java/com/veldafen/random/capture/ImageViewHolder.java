/*
 * Caches one grid cell's image and check box, kept as the view's tag for reuse.
 */
package com.veldafen.random.capture;

import android.widget.CheckBox;
import android.widget.ImageView;

final class ImageViewHolder {
	CheckBox checkBox;
	ImageView image;
	final IllegalCommitCaptureActivity activity;
	
	ImageViewHolder(
			IllegalCommitCaptureActivity activity) {
		this.activity = activity;
	}
}
