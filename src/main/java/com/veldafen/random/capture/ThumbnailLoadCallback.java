/*
 * Finishes a thumbnail that arrives later for one grid cell. It draws the bitmap as the cell's
 * background and adds the report badge when the record has one, the same steps getView takes when
 * a bitmap is ready at once.
 */
package com.veldafen.random.capture;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.veldafen.random.data.CaptureRecord;
import com.veldafen.random.util.ImageLoadListener;
import com.veldafen.random.util.Utility;

final class ThumbnailLoadCallback implements ImageLoadListener {

    final CaptureGridAdapter adapter;

    private final ImageHolder holder;

    private final CaptureRecord item;

    ThumbnailLoadCallback(final CaptureGridAdapter adapter,
                          final ImageHolder holder,
                          final CaptureRecord item) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onImageLoaded(Bitmap bitmap, ImageView imageView) {
        // A null bitmap changes nothing, so the cell keeps the placeholder that getView set.
        if (bitmap != null) {
            final BitmapDrawable bmpDraw = new BitmapDrawable(bitmap);
            // Drawing goes to the holder's view, and the imageView argument is not used.
            this.holder.imageView.setBackgroundDrawable(bmpDraw);
            if (this.item.getHasReport() == 1) {
                Utility.noOp();
                this.holder.imageView.setImageResource(R.drawable.has_report);
            }
        }
    }
}
