/*
 * Puts each loaded accident image into one of four ImageViews of TinyAccidentActivity, chosen by
 * the message's what value, 4 to 7. TinyAccidentThumbnailThread produces these values; any other
 * value is ignored.
 */
package com.veldafen.random.capture;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

/**
 * Accident images handler.
 */
final class TinyAccidentImageHandler extends Handler {

	final TinyAccidentActivity activity;
	
	TinyAccidentImageHandler(TinyAccidentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		Bitmap bitmap = (Bitmap)msg.obj;
		switch (msg.what) {
		case 4:
			// The view size is fixed and any background is cleared before the bitmap is set, so
			// only the bitmap is drawn in that view.
			TinyAccidentActivity.fixViewSize(activity.positiveLocationImg);
			activity.positiveLocationImg.setBackgroundDrawable(null);
			activity.positiveLocationImg.setImageBitmap(bitmap);
			break;
		case 5:
			TinyAccidentActivity.fixViewSize(activity.backLocationImg);
			activity.backLocationImg.setBackgroundDrawable(null);
			activity.backLocationImg.setImageBitmap(bitmap);
			break;
		case 6:
			TinyAccidentActivity.fixViewSize(activity.brokenLocationImg);
			activity.brokenLocationImg.setBackgroundDrawable(null);
			activity.brokenLocationImg.setImageBitmap(bitmap);
			break;
		case 7:
			TinyAccidentActivity.fixViewSize(activity.additionalLocationImg);
			activity.additionalLocationImg.setBackgroundDrawable(null);
			activity.additionalLocationImg.setImageBitmap(bitmap);
			break;
		default:
			break;
		}
	}
}
