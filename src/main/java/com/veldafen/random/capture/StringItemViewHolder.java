/*
 * Caches the text view of one StringListAdapter row so that recycled rows skip the lookup.
 */
package com.veldafen.random.capture;

import android.widget.TextView;

final class StringItemViewHolder{
    TextView label;
}
