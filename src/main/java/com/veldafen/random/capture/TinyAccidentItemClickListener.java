/*
 * Item click listener whose handler is empty, so taps on the list's items leave the dialog and the
 * activity unchanged.
 */
package com.veldafen.random.capture;

import android.view.View;
import android.widget.AdapterView;

/**
 * Dialog item listener, clicks are ignored.
 */
final class TinyAccidentItemClickListener implements AdapterView.OnItemClickListener {

	final TinyAccidentActivity activity;
	
	TinyAccidentItemClickListener(TinyAccidentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
}
