/*
 * Hands a bitmap fetched by BitmapFetchThread to the ImageLoadListener on the thread that created
 * this handler, along with the ImageView captured when the load started.
 */
package com.veldafen.random.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

final class BitmapDeliveryHandler extends Handler {
	BitmapDeliveryHandler(BitmapCache cache, ImageLoadListener listener,
			ImageView imageView, String url, String suffix) {
		super();
		owner = cache;
		this.listener = listener;
		this.imageView = imageView;
		this.url = url;
		this.suffix = suffix;
	}

	public final void handleMessage(Message msg) {
		// msg.obj is the non-null bitmap sent with what 0.
		Bitmap bmp = (Bitmap) msg.obj;
		listener.onImageLoaded(bmp, imageView);
	}

	final BitmapCache owner;
	private final ImageLoadListener listener;
	private final ImageView imageView;
	private final String url;
	private final String suffix;
}
