/*
 * Caches decoded bitmaps behind soft references keyed by url plus suffix. On a miss, or when the
 * reference was cleared, it starts a BitmapFetchThread whose result reaches the listener through a
 * BitmapDeliveryHandler.
 */
package com.veldafen.random.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public final class BitmapCache {
	private static BitmapCache instance;
	HashMap<String, SoftReference<Bitmap>> cache;
	Bitmap lastLoaded;

	private BitmapCache() {
		cache = new HashMap<String, SoftReference<Bitmap>>();
	}

	public static BitmapCache getInstance() {
		if (instance == null) {
			instance = new BitmapCache();
		}
		return instance;
	}

	public final Bitmap load(int type, String url, String suffix,
			ImageView imageView, ImageLoadListener listener) {
		if (cache.containsKey(url + suffix)) {
			SoftReference<Bitmap> ref = cache.get(url + suffix);
			lastLoaded = ref.get();
			if (lastLoaded != null) {
				return lastLoaded;
			}
		}

		// The handler binds to the calling thread's Looper, so load must run on a thread that has
		// one; the caller gets null now and the bitmap later.
		Handler handler = new BitmapDeliveryHandler(this, listener, imageView,
				url, suffix);
		BitmapFetchThread task = new BitmapFetchThread(this, type, url, suffix,
				handler);
		task.start();
		return null;
	}
}
