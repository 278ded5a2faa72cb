/*
 * Receives a thumbnail loaded later for one grid cell and sets it as the background of the
 * holder's image. It overlays the report marker when the record has a report.
 */
package com.veldafen.random.capture;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.veldafen.random.data.CaptureRecord;
import com.veldafen.random.util.ImageLoadListener;

final class ImageLoadCallback implements ImageLoadListener {
	final MediaGridAdapter adapter;
	private final CaptureRecord item;
	private final ImageViewHolder holder;
	
	ImageLoadCallback(MediaGridAdapter adapter,
			ImageViewHolder holder, CaptureRecord item) {
		this.adapter = adapter;
		this.holder = holder;
		this.item = item;
	}
	
	@Override
	public final void onImageLoaded(Bitmap bitmap, ImageView imageView) {
		// A null bitmap leaves the placeholder set by getView. The drawing matches the immediate
		// path in MediaGridAdapter.getView.
		if (bitmap != null) {
			BitmapDrawable drawable = new BitmapDrawable(bitmap);
			this.holder.image.setBackgroundDrawable(drawable);
			if (this.item.getHasReport() == 1) {
				this.holder.image.setImageResource(R.drawable.has_report);
			}
		}
	}
}
