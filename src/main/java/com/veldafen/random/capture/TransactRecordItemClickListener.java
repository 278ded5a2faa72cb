/*
 * Opens a detail dialog for a tapped record row. It reads the row's paths from the activity's
 * cursor adapter and loads the matching ReportRecord from captureDb. It builds a heading from a
 * type-specific title plus either the address or the report title. The split file paths and the
 * heading are passed to showDetailDialog.
 */
package com.veldafen.random.capture;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.veldafen.random.data.ReportRecord;
import com.veldafen.random.util.Utility;

import java.util.ArrayList;

/**
 * List item click listener.
 */
final class TransactRecordItemClickListener implements AdapterView.OnItemClickListener {

	final TransactRecordActivity activity;
	
	TransactRecordItemClickListener(TransactRecordActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Cursor cursor = activity.cursorAdapter.getCursor();
		if (cursor != null) {
			// The cursor is shared with the adapter, so it is moved to the tapped position before
			// the row is read.
			cursor.moveToPosition(position);
			String paths = cursor.getString(cursor.getColumnIndex("paths"));
			ArrayList<String> filePaths = Utility.splitToList(paths);
			ReportRecord record = activity.captureDb.getReportByPath(paths);
			if (record != null) {
				// Types other than 0, 1 and 2 get no title prefix, so the heading is only the text
				// that follows.
				String title = "";
				int type = record.getReportType();
				if (type == 0) {
					title = activity.getString(R.string.illegal_driver_title);
				} else if (type == 1) {
					title = activity.getString(R.string.illegal_park_title);
				} else if (type == 2) {
					title = activity.getString(R.string.illegal_commit_title);
				}
				String address = "";
				// illegal driving and parking show the address, other reports the title.
				if (type == 0 || type == 1) {
					address = record.getAddress();
				} else {
					address = record.getTitle();
				}
				address = title + address;
				// While a dialog is already showing, no second one is opened, so repeated taps do
				// not stack dialogs.
				if (activity.alertDialog == null || !activity.alertDialog.isShowing()) {
					TransactRecordActivity.showDetailDialog(activity, activity, filePaths, address);
				}
			}
		}
	}
}
