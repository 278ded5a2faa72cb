/*
 * Keeps a category cell's label and icon views so CategoryAdapter does not repeat findViewById on
 * reuse.
 */
package com.veldafen.random.capture;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 文件分类Holder
 * 
 */
final class CategoryViewHolder {

	 TextView name;
	 ImageView icon;

}
