/*
 * Caches the title, icon and checkbox views of one more_list_item2 row for SettingsListAdapter.
 */
package com.veldafen.random.capture;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class SettingsItemHolder {
	final MoreActivity activity;
	
	SettingsItemHolder(MoreActivity activity) {
		this.activity = activity;
	}
	
	TextView titleView;
	ImageView iconView;
	CheckBox autoUploadBox;
}
