/*
 * Groups a section's title view and grid view with the owning activity, and has no behavior of its
 * own.
 */
package com.veldafen.random.capture;

import android.widget.GridView;
import android.widget.TextView;

final class SectionHolder {

    TextView textView;

    GridView gridView;

    final IllegalCaptureMainActivity activity;

    SectionHolder(IllegalCaptureMainActivity activity) {
        this.activity = activity;
    }
}
