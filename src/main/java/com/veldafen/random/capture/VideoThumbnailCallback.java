/*
 * Receives a video thumbnail when the file manager's background load finishes, and sets that
 * bitmap on the ImageView the load was started for.
 */
package com.veldafen.random.capture;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.veldafen.random.util.ImageLoadListener;

/**
 * Video thumbnail display.
 */
final class VideoThumbnailCallback implements ImageLoadListener {

	final SubSelectFileAdapter adapter;
	
	VideoThumbnailCallback(SubSelectFileAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public final void onImageLoaded(Bitmap bitmap, ImageView view) {
		view.setImageBitmap(bitmap);
	}
}
