/*
 * Row view cache that holds an icon, a title and a subtitle view, plus a reference to the record
 * activity.
 */
package com.veldafen.random.capture;

import android.widget.ImageView;
import android.widget.TextView;

final class TransactViewHolder {
    final TransactRecordActivity activity;

    /**
     * 构造函数
     * 
     * @param activity
     *            Activity
     */
    TransactViewHolder(TransactRecordActivity activity) {
        this.activity = activity;
    }

    ImageView icon;
    TextView title;
    TextView subtitle;
}
