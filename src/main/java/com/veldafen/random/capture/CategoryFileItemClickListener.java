/*
 * Handles a tap in the folder grid. Nothing opens while external storage is unmounted; a message
 * is shown instead. Otherwise the tapped folder's file list is sent on. Audio and document types
 * open PickFileScreenActivity for a result (request code 1), and every other type goes through
 * CategoryFileActivity.openSubSelect.
 */
package com.veldafen.random.capture;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.veldafen.random.util.Utility;

import java.util.ArrayList;
import java.util.List;

final class CategoryFileItemClickListener implements AdapterView.OnItemClickListener{

	final CategoryFileActivity activity;

	CategoryFileItemClickListener(CategoryFileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(!Utility.isExternalStorageMounted()){
			activity.showMessage(activity.getString(R.string.sdcard_unmount));
		}else{
			// The position indexes filePaths, which the load task sets to the same list the grid
			// adapter shows, so taps and cells line up.
			String _key = activity.filePaths.get(position);
			if(!Utility.isEmpty(_key) && !activity.categoryFiles.isEmpty()){
				List<String> files = activity.categoryFiles.get(_key);
				if((activity.fileType == 2 || activity.fileType ==3)){
					Intent intent = new Intent(activity, PickFileScreenActivity.class);
					intent.putExtra("type", activity.fileType);
					// The cast needs the stored list to be an ArrayList, which holds because the
					// load task creates each folder's list as one.
					intent.putStringArrayListExtra("paths", (ArrayList<java.lang.String>) files);
					activity.startActivityForResult(intent, 1);
				}else{
					CategoryFileActivity.openSubSelect(activity, _key, activity.fileType, files);
				}
			}
		}
	}

}
