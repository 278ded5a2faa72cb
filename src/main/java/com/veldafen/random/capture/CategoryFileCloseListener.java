/*
 * Finishes the category file activity when the view it is attached to is clicked.
 */
package com.veldafen.random.capture;

import android.view.View;

final class CategoryFileCloseListener implements View.OnClickListener{

	final CategoryFileActivity activity;

	CategoryFileCloseListener(CategoryFileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
