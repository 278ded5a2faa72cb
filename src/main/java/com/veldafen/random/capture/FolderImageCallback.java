/*
 * Receives a loaded picture-folder thumbnail and sets it on the image view handed back with it;
 * the stored adapter is not used.
 */
package com.veldafen.random.capture;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.veldafen.random.util.ImageLoadListener;

final class FolderImageCallback implements ImageLoadListener{

	final CategoryFileAdapter adapter;

	FolderImageCallback(CategoryFileAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onImageLoaded(Bitmap bitmap, ImageView imageView) {
		imageView.setImageBitmap(bitmap);
	}

}
