/*
 * Holds one row's check box, title and thumbnail views, so SubSelectFileAdapter can rebind a
 * recycled row without looking them up again.
 */
package com.veldafen.random.capture;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Sub selection view holder.
 */
public final class SubSelectViewHolder {
	
	final SubSelectFileActivity activity;
	CheckBox checkBox;
    TextView title;
    ImageView thumbnail;
    
    public SubSelectViewHolder(SubSelectFileActivity activity) {
    	this.activity = activity;
    }
}
