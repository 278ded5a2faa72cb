/*
 * Plain holder with package-visible view fields that CategoryFileActivity sets and reads. It has
 * no logic and keeps the activity reference it is given.
 */
package com.veldafen.random.capture;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one grid cell's title, thumbnail and checkbox, stored as the view's tag.
 */
public final class CategoryFileViewHolder {
	final CategoryFileActivity activity;
	
	public CategoryFileViewHolder(CategoryFileActivity activity){
		this.activity = activity;
	}
	
	TextView title;
	
	ImageView thumbnail;
	
	CheckBox checkBox;
}
