/*
 * Turns a tap on a station row into a message to SearchPopup's handler carrying the station name,
 * then closes the popup; it reads popup.handler and popup.popupWindow at tap time, so both must be
 * set before the list is shown.
 */
package com.veldafen.random.ui;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * listen click on a police station row
 *
 */
final class StationItemClickListener implements AdapterView.OnItemClickListener {
	/**
	 * constructor
	 * @param popup
	 */
	StationItemClickListener(SearchPopup popup) {
		this.popup = popup;
	}
	private final SearchPopup popup;
	
	/**
	 * Rows are TextViews created by StationCursorAdapter.newView, so the cast holds.
	 */
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// get station name from text view
		String value = ((TextView)view).getText().toString().trim();
		
	    // send handler message to search
		Message msg = popup.handler.obtainMessage();
		// Code 2, with the trimmed row text as obj. The receiving handler has to use the same
		// code.
		msg.what = 2;
		// The text has its outer blanks trimmed.
		msg.obj = value;
		// Posted before dismissing, so the handler runs after the popup has closed.
		msg.sendToTarget();
		
		// dismiss pop window
		popup.popupWindow.dismiss();
	}
}
