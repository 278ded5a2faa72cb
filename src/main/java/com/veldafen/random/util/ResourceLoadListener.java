/*
 * Callback that receives a thumbnail bitmap with the ImageView it was requested for.
 */
package com.veldafen.random.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ResourceLoadListener {

	public abstract void onResourceLoaded(Bitmap bitmap, ImageView imageview);
}
