/*
 * Callback that receives a loaded bitmap with the ImageView it was requested for.
 */
package com.veldafen.random.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImageLoadListener {

	public abstract void onImageLoaded(Bitmap bitmap, ImageView imageview);
}
