/*
 * Builds the folder view off the UI thread. Background work fetches paths for the requested type
 * and groups them by parent folder name into activity.categoryFiles, then returns those folder
 * names. On the UI thread, the loading view is shown first and the grid afterwards, with an
 * adapter over the names, or the empty view if no folder was found.
 */
package com.veldafen.random.capture;

import android.os.AsyncTask;
import android.view.View;

import com.veldafen.random.util.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

final class CategoryFileLoadTask extends AsyncTask{

	final CategoryFileActivity activity;

	CategoryFileLoadTask(CategoryFileActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The first parameter must be an Integer holding the file type, for example execute(3).
		Integer[] types = (Integer[])params;
		List<String> list = null;
		// Type 3 is gathered by scanning external storage and then sorted with the file time
		// comparator; other types come from activity.getFiles.
		if(types[0] == 3){
			list = CategoryFileActivity.scanExternalFiles(activity, types[0]);
			Collections.sort(list, Utility.fileTimeComparator);
		}else{
			list = activity.getFiles(types[0]);
		}

		// group the files by the name of their parent folder
		for (String path : list) {
			if(!Utility.isEmpty(path)){
				// For "/sdcard/DCIM/Camera/a.jpg" the key is "/a.jpg", flag is 19, and the
				// remaining "/sdcard/DCIM/Camera" is cut to "Camera". Folders with the same name
				// under different parents therefore share one entry.
				String key = path.substring(path.lastIndexOf("/"), path.length());
				int flag = path.lastIndexOf(key);
				if(flag!=-1){
					String dir = path.substring(0, flag);
					dir = dir.substring(dir.lastIndexOf("/") + 1,dir.length() );
					if(activity.categoryFiles.containsKey(dir)){
						List<String> subs = activity.categoryFiles.get(dir);
						subs.add(path);
						activity.categoryFiles.put(dir, subs);
					}else{
						List<String> subs = new ArrayList<String>();
						subs.add(path);
						activity.categoryFiles.put(dir, subs);
					}
				}
			}
		}
		// The names follow the key iteration order of categoryFiles.
		List<String> dirs = new ArrayList<String>();
		Iterator<String> items = activity.categoryFiles.keySet().iterator();
		while(items.hasNext()){
			String temp = items.next();
			dirs.add(temp);
		}
		return dirs;
	}

	@Override
	protected void onPostExecute(Object result) {
		List<String> items = (List<String>) result;
		
		activity.loadingView.setVisibility(View.GONE);
		if(items!=null){
			if(items.size()>0){
				activity.fileGrid.setVisibility(View.VISIBLE);

				// filePaths and the adapter are set from the same list, so click positions match
				// the displayed cells.
				activity.filePaths = items;
				activity.categorySelector = new CategoryFileAdapter(activity, activity, items);
				activity.fileGrid.setAdapter(activity.categorySelector);
			}else{
				// A null or empty result leads to the same state: grid hidden and empty view
				// shown.
				activity.fileGrid.setVisibility(View.GONE);
				activity.emptyView.setVisibility(View.VISIBLE);
			}
		}else{
			activity.fileGrid.setVisibility(View.GONE);
			activity.emptyView.setVisibility(View.VISIBLE);
		}
	
		super.onPostExecute(result);
	}
	
	protected void onPreExecute() {
		activity.loadingView.setVisibility(View.VISIBLE);
		activity.fileGrid.setVisibility(View.GONE);
		super.onPreExecute();
	}
}
