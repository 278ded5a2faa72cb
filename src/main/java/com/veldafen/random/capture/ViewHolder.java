/*
 * Caches a help row's TextView so a recycled row skips findViewById.
 */
package com.veldafen.random.capture;

import android.widget.TextView;

//性能优化
public final class ViewHolder {
	final HelpListAdapter adapter;
	public TextView text;

	public ViewHolder(HelpListAdapter adapter) {
		this.adapter = adapter;
	}
}
