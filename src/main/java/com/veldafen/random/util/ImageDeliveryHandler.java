/*
 * Passes a thumbnail produced by ImageFetchThread to the ResourceLoadListener on the thread that
 * created this handler, with the ImageView captured when ImageLoader.load was called.
 */
package com.veldafen.random.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

final class ImageDeliveryHandler extends Handler {
    ImageDeliveryHandler(ImageLoader loader, ResourceLoadListener listener,
            ImageView imageView, String key) {
        super();
        owner = loader;
        this.listener = listener;
        this.imageView = imageView;
        this.key = key;
    }

    public final void handleMessage(Message msg) {
        // Only bitmaps reach here, because ImageFetchThread sends nothing when it has none.
        Bitmap bmp = (Bitmap) msg.obj;
        listener.onResourceLoaded(bmp, imageView);
    }

    final ImageLoader owner;
    private final ResourceLoadListener listener;
    private final ImageView imageView;
    private final String key;
}
