/*
 * Opens a file picker for the tapped category when external storage is mounted, and otherwise only
 * shows the unmounted message.
 */
package com.veldafen.random.capture;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.veldafen.random.util.Utility;

final class CategoryItemClickListener implements AdapterView.OnItemClickListener {
	CategoryItemClickListener(SelectFileActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {

		if (Utility.isExternalStorageMounted()) {
			// With five icons, the last position, 4 ("all"), opens PickFileScreenActivity.
			// Positions 0 to 3 open CategoryFileActivity with the position as the "type" extra,
			// which is the same index CategoryItem uses. Both use request code 2, so the activity
			// cannot tell the two apart by request code.
			if (position == CategoryItem.categoryIcons.length - 1) {
				Intent intent = new Intent(activity, PickFileScreenActivity.class);
				activity.startActivityForResult(intent, 2);
			} else {
				Intent intent = new Intent(activity, CategoryFileActivity.class);
				intent.putExtra("type", position);
				activity.startActivityForResult(intent, 2);
			}
		} else {
			activity.showMessage(activity.getString(R.string.sdcard_unmount));
		}
	}
	
	final SelectFileActivity activity;
}
