package com.veldafen.random.ui;

import android.widget.TextView;

/**
 * view holder for PopupMenuAdapter
 *
 */
final class PopupMenuViewHolder {

	/**
	 * constructor
	 * @param adapter 
	 */
	PopupMenuViewHolder(PopupMenuAdapter adapter) {
		this.adapter = adapter;
	}
	final PopupMenuAdapter adapter;
	
	/**
	 * Set once when the row is inflated, then reused for every recycled row.
	 */
	TextView label;
}
