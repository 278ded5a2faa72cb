/*
 * Process-wide loader that starts one ImageFetchThread per request and returns null at once;
 * results arrive through an ImageDeliveryHandler bound to the caller's Looper.
 */
package com.veldafen.random.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.veldafen.random.data.SiteClient;

public final class ImageLoader {
    Context context;
    private static ImageLoader instance;
    SiteClient dataStore;
    CryptoHelper crypto;

    public static ImageLoader getInstance(Context context) {
        // The first context passed is kept, and later calls ignore their argument.
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    private ImageLoader(Context context) {
        this.context = context;
        this.dataStore = SiteClient.getInstance(context);
        this.crypto = CryptoHelper.getInstance();
    }

    public final Bitmap load(String key, String uri, ImageView imageView,
            ResourceLoadListener listener) {
        // Nothing is cached here, so repeated calls for the same key fetch again.
        Handler handler = new ImageDeliveryHandler(this, listener, imageView,
                key);
        Thread task = new ImageFetchThread(this, key, uri, handler);
        task.start();
        return null;
    }
}
