/*
 * Completes an asynchronous thumbnail load for SelectFileAdapter. A non-null bitmap clears the
 * holder image's placeholder background and is set on the given view. A null bitmap leaves the
 * placeholder showing.
 */
package com.veldafen.random.capture;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.veldafen.random.util.ImageLoadListener;

final class SelectImageCallback implements ImageLoadListener {
	 SelectImageCallback(SelectFileAdapter adapter, SelectGridViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public final void onImageLoaded(Bitmap bitmap, ImageView view) {
		if (null != bitmap) {
			holder.image.setBackgroundDrawable(null);
			view.setImageBitmap(bitmap);
		}
	}

	final SelectFileAdapter adapter;
	private final SelectGridViewHolder holder;
}
