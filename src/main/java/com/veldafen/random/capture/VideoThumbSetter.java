/*
 * Image-load callback that puts each loaded bitmap into the ImageView delivered with it. It keeps
 * no state beyond the adapter passed to its constructor.
 */
package com.veldafen.random.capture;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.veldafen.random.util.ImageLoadListener;

/**
 * Same behaviour as PictureThumbSetter; the adapter reference is stored but never read here.
 */
final class VideoThumbSetter
  implements ImageLoadListener
{
  final FileListAdapter adapter;

  VideoThumbSetter(FileListAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public final void onImageLoaded(Bitmap bitmap, ImageView imageView)
  {
    imageView.setImageBitmap(bitmap);
  }
}
