/*
 * Caches the child views of one more_list_item row, so MoreListAdapter can rebind a recycled row
 * without looking its views up again.
 */
package com.veldafen.random.capture;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

final class MoreItemHolder {
	final MoreActivity activity;
	
	MoreItemHolder(MoreActivity activity) {
		this.activity = activity;
	}
	
	TextView titleView;
	TextView unreadCountView;
	TextView subTitle1View;
	TextView subTitle2View;
	Button operateButton;
	ImageView iconView;
	TextView moreTextView;
}
