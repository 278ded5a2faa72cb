package com.veldafen.random.ui;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;

import com.veldafen.random.capture.R;
import com.veldafen.random.util.Utility;

/**
 * listen text change
 *
 */
final class ReportNameWatcher implements TextWatcher {
	/**
	 * constructor
	 * @param popup
	 */
	ReportNameWatcher(SearchPopup popup) {
		this.popup = popup;
	}
	private final SearchPopup popup;

	@Override
	public final void afterTextChanged(Editable arg0) {
	}

	@Override
	public final void beforeTextChanged(CharSequence arg0, int arg1,
		int arg2, int arg3) {
	}

	/**
	 * Runs on every edit. The clear icon shows only when the trimmed text is non-empty, then the
	 * history is queried again.
	 */
	@Override
	public final void onTextChanged(CharSequence text, int start, int before,
		int count) {
		// if text changed,show delete image at the right of edit text
		String value = text.toString().trim();
		
		Drawable delete = null;
		if(!Utility.isEmpty(value)) {
			// edit box already have content
			delete = popup.context.getResources().getDrawable(R.drawable.cancel_text_normal);
            // setCompoundDrawables draws nothing unless bounds are set, unlike the
            // WithIntrinsicBounds variant.
            delete.setBounds(0, 0, delete.getMinimumWidth(), delete.getMinimumHeight());
		}
		// set the image at the right of the edit text
		popup.searchEdit.setCompoundDrawables(null, null, delete, null);
        
        // query database with the new text
		Cursor cursor = popup.historyDatabase.searchPoliceStations(value);
		  
		// if cursor has datas, change cursor to show search result
		 if (cursor != null && cursor.getCount() > 0) {
		       // A null or empty result leaves the current list as it is.
		       popup.historyAdapter.changeCursor(cursor);
		     }
	}
}
