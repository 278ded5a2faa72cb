/*
 * Receives a report-file thumbnail from the image loader, removes the view's background and shows
 * the bitmap in that view.
 */
package com.veldafen.random.capture;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.veldafen.random.util.ResourceLoadListener;

final class FilesImageCallback implements ResourceLoadListener {
	 FilesImageCallback(FilesGridAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onResourceLoaded(Bitmap bitmap, ImageView view) {
		view.setBackgroundDrawable(null);
		view.setImageBitmap(bitmap);
	}

	final FilesGridAdapter adapter;
}
