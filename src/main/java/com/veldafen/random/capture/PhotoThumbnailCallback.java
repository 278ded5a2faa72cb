/*
 * Receives a photo thumbnail when the file manager's background load finishes, and sets the bitmap
 * directly on the ImageView that the load was started for.
 */
package com.veldafen.random.capture;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.veldafen.random.util.ImageLoadListener;

/**
 * Load photo thumbnail.
 */
final class PhotoThumbnailCallback implements ImageLoadListener {

	final SubSelectFileAdapter adapter;
	
	PhotoThumbnailCallback(SubSelectFileAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public final void onImageLoaded(Bitmap bitmap, ImageView view) {
		view.setImageBitmap(bitmap);
	}
}
