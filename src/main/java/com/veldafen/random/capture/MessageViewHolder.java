/*
 * Holds the four views of one message row so that getView skips repeated lookups.
 */
package com.veldafen.random.capture;

import android.widget.ImageView;
import android.widget.TextView;

final class MessageViewHolder {
	ImageView icon;
	TextView content;
	TextView time;
	ImageView flag;
}
