/*
 * Image-load callback that puts each loaded bitmap straight into the image view the loader passes
 * back with it.
 */
package com.veldafen.random.capture;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.veldafen.random.util.ImageLoadListener;

final class ImageViewLoader
  implements ImageLoadListener
{	
  final ReportActivity activity;

  ImageViewLoader(ReportActivity activity)
  {
    super();
    this.activity = activity;
  }

  public final void onImageLoaded(Bitmap bitmap, ImageView imageView)
  {
    imageView.setImageBitmap(bitmap);
  }
}
