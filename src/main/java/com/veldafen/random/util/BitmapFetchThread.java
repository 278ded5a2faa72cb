/*
 * Background thread that decodes one bitmap, either a sampled image (type 0) or a video thumbnail
 * (type 1), and passes it to the handler. Any other type or a failure sends nothing, so the
 * listener is never called.
 */
package com.veldafen.random.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

final class BitmapFetchThread extends Thread {

	BitmapFetchThread(BitmapCache cache, int type, String url, String suffix,
			Handler handler) {
		super();
		owner = cache;
		this.type = type;
		this.url = url;
		this.suffix = suffix;
		this.handler = handler;
	}

	@Override
	public final void run() {
		Bitmap bmp = null;
		try {
			if (type == 0) {
				bmp = Utility.loadSampledBitmap(url);
			} else if (type == 1) {
				bmp = Utility.createVideoThumbnail(url);
			}
		} catch (Exception e) {
			e.printStackTrace();
			bmp = null;
		}
		if (bmp != null) {
			final Bitmap loaded = bmp;
			// stored on the handler's thread, the one that reads the cache in load
			handler.post(new Runnable() {
				@Override
				public void run() {
					owner.cache.put(url + suffix,
							new SoftReference<Bitmap>(loaded));
				}
			});
			// Sent after the cache post on the same queue, so the entry is stored before the
			// listener runs.
			Message msg = handler.obtainMessage(0, bmp);
			handler.sendMessage(msg);
		}
	}

	final BitmapCache owner;
	private final int type;
	private final String url;
	private final String suffix;
	private final Handler handler;
}
