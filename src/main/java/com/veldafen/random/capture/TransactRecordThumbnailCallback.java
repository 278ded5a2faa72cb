/*
 * Shows a loaded record thumbnail in its row. When the bitmap is non-null, the holder's icon
 * background is cleared and the bitmap is set. A null bitmap leaves the row's current image as it
 * is.
 */
package com.veldafen.random.capture;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.veldafen.random.util.ImageLoadListener;

/**
 * Callback when image loaded.
 */
final class TransactRecordThumbnailCallback implements ImageLoadListener {

	final TransactRecordActivity activity;
	private final TransactViewHolder holder;
	
	TransactRecordThumbnailCallback(TransactRecordActivity activity, TransactViewHolder holder) {
		this.activity = activity;
		this.holder = holder;
	}
	
	@Override
	public final void onImageLoaded(Bitmap bitmap, ImageView view) {
		if (bitmap != null) {
			holder.icon.setBackgroundDrawable(null);
			view.setImageBitmap(bitmap);
		}
	}
}
