/*
 * Callback that FileListAdapter hands to the image loader. It sets the finished bitmap on
 * whichever view the loader passes back with it, so one instance can serve every row.
 */
package com.veldafen.random.capture;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.veldafen.random.util.ImageLoadListener;

/**
 * Image loader callback that puts the loaded bitmap into the ImageView the load was started for.
 */
final class PictureThumbSetter
  implements ImageLoadListener
{
  final FileListAdapter adapter;

  PictureThumbSetter(FileListAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public final void onImageLoaded(Bitmap bitmap, ImageView imageView)
  {
    imageView.setImageBitmap(bitmap);
  }
}
