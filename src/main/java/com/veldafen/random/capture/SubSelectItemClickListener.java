/*
 * Toggles the selection of a tapped file row. It flips the row's entry in the activity's
 * checkStates and keeps the activity's paths list in step by adding or removing the row's path. It
 * then refreshes the finish button and sets the row's check box to match.
 */
package com.veldafen.random.capture;

import android.view.View;
import android.widget.AdapterView;

/**
 * Selection Item click listener.
 */
final class SubSelectItemClickListener implements AdapterView.OnItemClickListener {

	final SubSelectFileActivity activity;
	
	SubSelectItemClickListener(SubSelectFileActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		id = activity.adapter.getItemId(position);
		boolean checked = true;
		if ((Boolean) activity.checkStates.get(id)) {
			checked = false;
		}
		
		activity.checkStates.put(id, checked);
		activity.updateFinishButton();
		// The row's holder is reached through the view tag set in SubSelectFileAdapter.getView.
		activity.selectionHelper = (SubSelectViewHolder)view.getTag();
		if (checked) {
			activity.paths.add((String) activity.adapter.getItem(position));
		} else {
			activity.paths.remove((String) activity.adapter.getItem(position));
		}
		activity.selectionHelper.checkBox.setChecked(checked);
	}
}
