/*
 * Opens the file behind a tapped entry in the detail dialog's path list through
 * TransactRecordActivity.openFile. The list given at construction must line up with the dialog
 * rows, because the position indexes it directly.
 */
package com.veldafen.random.capture;

import android.view.View;
import android.widget.AdapterView;

import com.veldafen.random.util.Utility;

import java.util.List;

/**
 * Alert dialog list item click Listener.
 */
final class TransactRecordPathListener implements AdapterView.OnItemClickListener {

	final TransactRecordActivity activity;
	private final List items;
	
	@SuppressWarnings("unchecked")
	TransactRecordPathListener(TransactRecordActivity activity, List items) {
		this.activity = activity;
		this.items = items;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// An empty list or an empty path makes the tap do nothing.
		if (items.size() > 0) {
			String path = (String)items.get(position);
			if (!Utility.isEmpty(path)) {
				TransactRecordActivity.openFile(activity, path);
			}
		}
	}
}
