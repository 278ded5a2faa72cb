/*
 * Background thread that reads the stored accident pictures from the activity's localStore and
 * decodes each one off the UI thread. It passes each bitmap to the activity through
 * sendHandlerMessage, using type values that match the cases of TinyAccidentImageHandler. If
 * decoding throws or returns null, a bundled drawable is sent instead.
 */
package com.veldafen.random.capture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.veldafen.random.util.Utility;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Loads the stored accident images and hands them to the activity.
 */
final class TinyAccidentThumbnailThread extends Thread {

	final TinyAccidentActivity activity;
	Context context;
	
	TinyAccidentThumbnailThread(TinyAccidentActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}
	
	@Override
	public final void run() {
		super.run();
		List<Map<String, Object>> pictures = activity.localStore.getGroupItems(0L, 2);
		Iterator<Map<String, Object>> iterator = pictures.iterator();
		while (iterator.hasNext()) {
			Map<String, Object> current = iterator.next();
			String path = (String)current.get("path");
			// Each map must hold a "path" String and an "angle" Integer; a missing angle throws a
			// NullPointerException when unboxed.
			int angle = (Integer)current.get("angle");
			Bitmap image = null;
			try {
				image = Utility.loadSampledBitmap(path);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (image == null) {
				image = BitmapFactory.decodeResource(context.getResources(), R.drawable.welcome_bg);
			}
			// Angles 4 to 7 pass through unchanged as the message type. Any other angle becomes 0,
			// which TinyAccidentImageHandler has no case for, so that image is not placed.
			int type = 0;
			if (angle == 4) {
				type = 4;
			} else if (angle == 5) {
				type = 5;
			} else if (angle == 6) {
				type = 6;
			} else if (angle == 7) {
				type = 7;
			}
			TinyAccidentActivity.sendHandlerMessage(activity, type, image);
		}
	}
}
