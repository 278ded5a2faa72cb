/*
 * Caches one grid cell's thumbnail view and checkbox on the cell's tag, so a recycled cell skips
 * its view lookups.
 */
package com.veldafen.random.capture;

import android.widget.CheckBox;
import android.widget.ImageView;

final class ImageHolder {
    ImageView imageView;
    CheckBox checkBox;

    final IllegalCaptureMainActivity activity;

    ImageHolder(IllegalCaptureMainActivity activity) {
        this.activity = activity;
    }
}
