package com.veldafen.random.capture;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.veldafen.random.util.ImageLoadListener;

/**
 * Same behaviour as BitmapImageSetter; the adapter reference is stored but never read here.
 */
final class BitmapImageSetterAlt
  implements ImageLoadListener
{
  final FileListAdapter adapter;

  BitmapImageSetterAlt(FileListAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public final void onImageLoaded(Bitmap bitmap, ImageView imageView)
  {
    imageView.setImageBitmap(bitmap);
  }
}
