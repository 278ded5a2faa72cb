/*
 * Per-row cache for StringArrayAdapter that holds the row's label view, so recycled rows skip
 * findViewById.
 */
package com.veldafen.random.capture;

import android.widget.TextView;

final class StringItemHolder {

    /**
     * 构造函数
     * 
     * @param adapter
     *            StringArrayAdapter
     */
    StringItemHolder(StringArrayAdapter adapter) {
        this.adapter = adapter;
    }

    final StringArrayAdapter adapter;
    TextView label;


}
